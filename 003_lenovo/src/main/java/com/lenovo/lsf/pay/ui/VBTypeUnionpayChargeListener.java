/*
 * Receives the UnionPay charge result for the type-choose screen and records it with
 * LenovoAnalytics, using the session id and order info. Code 1 finishes the charge. Any other code
 * shows the pay failure.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.ResultCallback;

class VBTypeUnionpayChargeListener implements ResultCallback {
    final VBTypeChooseActivity activity;

    VBTypeUnionpayChargeListener(VBTypeChooseActivity a) {
        activity = a;
    }

    public void onUnionpayResult(Integer resultCode) {
        if (resultCode == 1) {
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "1", "unionpay",
                    activity.payHelper.getSessionId(), null,
                    activity.payHelper.getOrderInfo());
            activity.finishCharge();
        } else {
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "unionpay",
                    activity.payHelper.getSessionId(), null,
                    activity.payHelper.getOrderInfo());
            activity.showPayFailed();
        }
    }

    @Override
    public void onResult(Object result) {
        // The result must be a non-null Integer. Another type fails the cast, and a null fails
        // when unboxed for the comparison.
        onUnionpayResult((Integer) result);
    }
}
