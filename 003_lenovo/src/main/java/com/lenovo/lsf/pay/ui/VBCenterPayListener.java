/*
 * Response listener that keeps the stored balance in line with user info replies and refreshes the
 * screen when the balance changes.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.net.ResponseListener;
import com.lenovo.lsf.pay.response.BaseResponse2;
import com.lenovo.lsf.pay.response.UserInfo;

class VBCenterPayListener implements ResponseListener {
    final VBCenterActivity activity;

    VBCenterPayListener(VBCenterActivity a) {
        activity = a;
    }

    @Override
    public void onResponse(BaseResponse2 response) {
        // Replies with result code 0 or 106 are both read as a UserInfo. Other codes are ignored.
        if (response.getResultCode() == 0
                || response.getResultCode() == 106) {
            UserInfo result = (UserInfo) response;
            // A negative balance is skipped. The refresh runs only on a change, for example a
            // reply of 50 against a stored 30.
            if (result.getBalance() >= 0 &&
                    result.getBalance() != PayConfig.getInstance().environment) {
                PayConfig.getInstance().setEnvironment(result.getBalance());
                activity.refreshBalance();
            }
        }
    }

    /**
     * Nothing happens when the request starts.
     */
    @Override
    public void onStart() {
    }
}
