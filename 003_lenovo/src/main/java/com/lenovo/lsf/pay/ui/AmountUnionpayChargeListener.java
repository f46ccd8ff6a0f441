/*
 * Receives the UnionPay charge result for the amount screen and records it with LenovoAnalytics,
 * using the session id and order info. Code 1 finishes the activity with a result. Any other code
 * opens the result screen with argument 1.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.ResultCallback;

class AmountUnionpayChargeListener implements ResultCallback {
    final AmountChooseActivity activity;

    AmountUnionpayChargeListener(AmountChooseActivity a) {
        activity = a;
    }

    public void onUnionpayResult(Integer resultCode) {
        if (resultCode == 1) {
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "1", "unionpay",
                    activity.payHelper.getSessionId(), null,
                    activity.payHelper.getOrderInfo());

            activity.finishWithResult();
        } else {
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "unionpay",
                    activity.payHelper.getSessionId(), null,
                    activity.payHelper.getOrderInfo());
            activity.startResultActivity(1);
        }
    }

    @Override
    public void onResult(Object result) {
        // The result must be a non-null Integer. Any other type throws in the cast, and a null
        // throws when it is unboxed for the comparison.
        onUnionpayResult((Integer) result);
    }
}
