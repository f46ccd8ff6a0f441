/*
 * Receives the Alipay quick charge result for the type-choose screen. It records the result with
 * LenovoAnalytics, using the Alipay transaction id, the tag first and the order info. Code 1
 * finishes the charge. Any other code logs an error and shows the pay failure.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.Logger;

class VBTypeAlipayQuickListener implements ResultCallback {
    final VBTypeChooseActivity activity;

    VBTypeAlipayQuickListener(VBTypeChooseActivity a) {
        activity = a;
    }

    public void onAlipayQuickResult(Integer resultCode) {
        if (resultCode == 1) {
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "1", "alipayquick",
                    activity.payHelper.getAliTransId(), "first", activity.payHelper.getOrderInfo());
            activity.finishCharge();
        } else {
            Logger.error("UserChargeHelper", "ALIPAY QUICK charge fail");
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "alipayquick",
                    activity.payHelper.getAliTransId(), "first", activity.payHelper.getOrderInfo());
            activity.showPayFailed();
        }
    }

    @Override
    public void onResult(Object result) {
        // The result must be a non-null Integer. Anything else throws before analytics runs.
        onAlipayQuickResult((Integer) result);
    }
}
