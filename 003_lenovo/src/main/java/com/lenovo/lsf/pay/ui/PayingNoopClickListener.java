/*
 * Dialog button listener for failed pay-record loads. Its click handler is empty and the callback
 * reference is never read.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class PayingNoopClickListener extends DialogButtonListener {
    final PayingDataCallback payingCallback;

    PayingNoopClickListener(PayingDataCallback callback) {
        this.payingCallback = callback;
    }

    @Override
    public void onButtonClick(View view) {
    }
}
