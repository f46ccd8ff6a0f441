/*
 * Click listener that closes the center activity by calling finish on it for any click.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.view.View.OnClickListener;

class VBCenterCloseListener implements OnClickListener {
    final VBCenterActivity activity;

    VBCenterCloseListener(VBCenterActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
