/*
 * Receives the real-name check result and records two things in PayConfig: that the check ran and
 * whether it passed. Only on failure does it hand the activity and stData to
 * LoginHelper.registerRealAuth to start registration.
 */
package com.lenovo.pay.service;

import android.app.Activity;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pay.mobile.upgrade.PayConfig;

/**
 * Takes the answer of the real-name check: a user who has not passed it is asked to register the
 * real name.
 */
class RealAuthCheckListener implements OnAuthenListener {
    final LoginHelper helper;
    final Activity activity;
    final String stData;

    RealAuthCheckListener(LoginHelper helper, Activity activity, String stData) {
        this.helper = helper;
        this.activity = activity;
        this.stData = stData;
    }

    @Override
    public void onFinished(boolean success, String data) {
        PayConfig.getInstance().setChecked(true);
        PayConfig.getInstance().setRealAuthPassed(success);
        // Both flags are written before this branch runs, so PayConfig already shows the failure
        // when registration starts.
        if (!success) {
            LoginHelper.registerRealAuth(activity, stData);
        }
    }
}
