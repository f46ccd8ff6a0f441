/*
 * Receives the WeChat charge result for the type-choose screen and records it with
 * LenovoAnalytics, using the order number and order info. Code 1 finishes the charge. Any other
 * code logs an error and shows the pay failure.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.Logger;

class VBTypeWeixinChargeListener implements ResultCallback {
    final VBTypeChooseActivity activity;

    VBTypeWeixinChargeListener(VBTypeChooseActivity a) {
        activity = a;
    }

    public void onWeixinResult(Integer resultCode) {
        if (resultCode == 1) {
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "1", "weixin",
                    activity.payHelper.getOrderNo(), null,
                    activity.payHelper.getOrderInfo());
            activity.finishCharge();
        } else {
            Logger.error("UserChargeHelper", "h5weixin charge fail");
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "weixin",
                    activity.payHelper.getOrderNo(), null,
                    activity.payHelper.getOrderInfo());
            activity.showPayFailed();
        }
    }

    @Override
    public void onResult(Object result) {
        // The result must be a non-null Integer. Anything else throws before any analytics or
        // screen change.
        onWeixinResult((Integer) result);
    }
}
