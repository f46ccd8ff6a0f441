/*
 * Dialog button listener that retries after a charge-record load fails with code 9, by calling
 * loadRecords(true) on the callback's RecordActivity.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class ChargingRetryClickListener extends DialogButtonListener {
    final ChargingDataCallback chargingCallback;

    ChargingRetryClickListener(ChargingDataCallback callback) {
        this.chargingCallback = callback;
    }

    @Override
    public void onButtonClick(View view) {
        this.chargingCallback.activity.loadRecords(true);
    }
}
