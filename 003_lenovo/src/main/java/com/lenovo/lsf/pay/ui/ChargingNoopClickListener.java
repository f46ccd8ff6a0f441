/*
 * Dialog button listener for failed charge-record loads. Its click handler is empty and the stored
 * callback is never read.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class ChargingNoopClickListener extends DialogButtonListener {
    final ChargingDataCallback chargingCallback;

    ChargingNoopClickListener(ChargingDataCallback callback) {
        this.chargingCallback = callback;
    }

    @Override
    public void onButtonClick(View view) {
    }
}
