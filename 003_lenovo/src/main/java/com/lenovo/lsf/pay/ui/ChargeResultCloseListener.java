/*
 * Click listener that closes the charge result activity by calling finish on it, whatever view was
 * clicked.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ChargeResultCloseListener implements OnClickListener {
    final ChargeResultActivity activity;

    ChargeResultCloseListener(ChargeResultActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
