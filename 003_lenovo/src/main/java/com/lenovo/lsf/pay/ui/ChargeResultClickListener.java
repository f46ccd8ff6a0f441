/*
 * Click listener for the charge result screen that calls the activity's goToCenter on every click,
 * whatever view was clicked.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ChargeResultClickListener implements OnClickListener {
    final ChargeResultActivity activity;

    ChargeResultClickListener(ChargeResultActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.goToCenter();
    }
}
