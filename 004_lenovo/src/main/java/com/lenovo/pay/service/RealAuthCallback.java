/*
 * Stores the outcome of the real-name registration flow as the pass flag of the shared PayConfig
 * singleton, replacing whatever an earlier check set.
 */
package com.lenovo.pay.service;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pay.mobile.upgrade.PayConfig;

/**
 * Takes the answer of the real-name registration.
 */
class RealAuthCallback implements OnAuthenListener {
    final Context context;

    RealAuthCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFinished(boolean success, String data) {
        PayConfig.getInstance().setRealAuthPassed(success);
    }
}
