/*
 * Dialog button listener with an empty click handler. It holds the AmountLoadCallback that created
 * it but never reads it.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class AmountNoopClickListener extends DialogButtonListener {
    final AmountLoadCallback amountLoadCallback;

    AmountNoopClickListener(AmountLoadCallback callback) {
        this.amountLoadCallback = callback;
    }

    @Override
    public void onButtonClick(View view) {
    }
}
