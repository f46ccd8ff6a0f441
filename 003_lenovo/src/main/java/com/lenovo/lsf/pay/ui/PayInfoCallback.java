/*
 * On a successful SignResponse, stores the sign as AliPayHelper's tradeNo and then calls
 * doAliPayQuickCharge. Any other result code is ignored, so no charge starts.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.response.SignResponse;
import com.lenovo.lsf.pay.task.ui.ResultCallback;

class PayInfoCallback implements ResultCallback {
    final AliPayHelper payActivity;

    PayInfoCallback(AliPayHelper helper) {
        this.payActivity = helper;
    }

    public void onPayInfoLoaded(SignResponse response) {
        if (response.getResultCode() == 0) {
            this.payActivity.tradeNo = response.getSign();
            this.payActivity.doAliPayQuickCharge();
        }
    }

    public void onResult(Object response) {
        onPayInfoLoaded((SignResponse) response);
    }
}
