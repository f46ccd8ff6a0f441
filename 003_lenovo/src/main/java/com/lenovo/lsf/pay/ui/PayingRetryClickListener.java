/*
 * Dialog button listener that reloads records with loadRecords(true) after a pay-record load fails
 * with result code 9.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class PayingRetryClickListener extends DialogButtonListener {
    final PayingDataCallback payingCallback;

    PayingRetryClickListener(PayingDataCallback callback) {
        this.payingCallback = callback;
    }

    @Override
    public void onButtonClick(View view) {
        this.payingCallback.activity.loadRecords(true);
    }
}
