/*
 * On a successful SignResponse, stores the returned sign as the AliPayHelper's tradeNo and only
 * then calls startChargeQuery. Any other result code is ignored, so no query starts.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.response.SignResponse;
import com.lenovo.lsf.pay.task.ui.ResultCallback;

class ChannelInfoCallback implements ResultCallback {
    final AliPayHelper payActivity;

    ChannelInfoCallback(AliPayHelper helper) {
        this.payActivity = helper;
    }

    public void onChannelInfoLoaded(SignResponse response) {
        if (response.getResultCode() == 0) {
            this.payActivity.tradeNo = response.getSign();
            this.payActivity.startChargeQuery();
        }
    }

    public void onResult(Object response) {
        onChannelInfoLoaded((SignResponse) response);
    }
}
