/*
 * Retry button listener. It does not repeat the charge; on any click it calls the activity's
 * goToCenter.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ChargeResultRetryListener implements OnClickListener {
    final ChargeResultActivity activity;

    ChargeResultRetryListener(ChargeResultActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.goToCenter();
    }
}
