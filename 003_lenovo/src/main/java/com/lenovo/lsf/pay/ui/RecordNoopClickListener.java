/*
 * Dialog button listener for RecordActivity with an empty click handler.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class RecordNoopClickListener extends DialogButtonListener {
    final RecordActivity activity;

    RecordNoopClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View view) {
    }
}
