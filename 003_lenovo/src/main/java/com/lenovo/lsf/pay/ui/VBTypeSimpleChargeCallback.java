/*
 * Pay result listener that only marks LoginState as logged in on code 0. Other codes, the data and
 * the payload are ignored, and the screen is left as it is.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.config.LoginState;
import com.lenovo.lsf.pay.ui2.PayResultListener;

class VBTypeSimpleChargeCallback implements PayResultListener {
    final VBTypeChooseActivity activity;

    VBTypeSimpleChargeCallback(VBTypeChooseActivity a) {
        activity = a;
    }

    @Override
    public void onResult(int resultCode, String data, String payload) {
        if (resultCode == 0) {
            LoginState.getInstance().setLoggedIn(true);
        }
    }
}
