/*
 * Click listener that leaves the charge progress screen by calling the activity's exitActivity on
 * any click.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ChargeResultProgressClickListener implements OnClickListener {
    final ChargeResultProgressActivity activity;

    ChargeResultProgressClickListener(ChargeResultProgressActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.exitActivity();
    }
}
