/*
 * Handles a pay result for the type-choose screen. Code 0 marks LoginState as logged in, dismisses
 * the loading view and loads the charge types. Code 3 dismisses loading and shows the error before
 * exiting.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.config.LoginState;
import com.lenovo.lsf.pay.ui2.PayResultListener;

class VBTypeChargeCallback implements PayResultListener {
    final VBTypeChooseActivity activity;

    VBTypeChargeCallback(VBTypeChooseActivity a) {
        activity = a;
    }

    @Override
    public void onResult(int resultCode, String data, String payload) {
        if (resultCode == 0) {
            LoginState.getInstance().setLoggedIn(true);
            activity.dismissLoading();
            activity.loadChargeTypes();
        } else if (resultCode == 3) {
            activity.dismissLoading();
            activity.showTgtErrorAndExit();
        } else {
            // Every other code shows the pay failure without calling dismissLoading.
            activity.showPayFailed();
        }
    }
}
