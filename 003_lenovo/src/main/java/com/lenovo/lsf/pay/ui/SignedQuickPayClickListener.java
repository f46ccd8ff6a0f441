/*
 * OK button of the signed-user quick-pay dialog. It records the analytics choice and then calls
 * startAliPayQuickCharge on the callback's AliPayHelper, so the event is sent before the charge
 * starts.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;

class SignedQuickPayClickListener extends DialogButtonListener {
    final ContractStatusCallback contractCallback;

    SignedQuickPayClickListener(ContractStatusCallback callback) {
        this.contractCallback = callback;
    }

    @Override
    public void onButtonClick(View view) {
        LenovoAnalytics.trackEventWithLabel("alipay_charge",
                "alipay_quick_charge",
                "alipay_quick_charge_signed_choose_aliquick");
        this.contractCallback.payActivity.startAliPayQuickCharge();
    }
}
