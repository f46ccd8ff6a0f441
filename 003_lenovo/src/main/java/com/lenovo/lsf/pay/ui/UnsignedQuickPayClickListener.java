/*
 * OK button of the confirm dialog shown when the contract status is not 1. It calls
 * startAliPayQuickCharge on the AliPayHelper and then records the choice in analytics.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;

class UnsignedQuickPayClickListener extends DialogButtonListener {
    final ContractStatusCallback contractCallback;

    UnsignedQuickPayClickListener(ContractStatusCallback callback) {
        this.contractCallback = callback;
    }

    @Override
    public void onButtonClick(View view) {
        this.contractCallback.payActivity.startAliPayQuickCharge();
        LenovoAnalytics.trackEventWithLabel("alipay_charge",
                "alipay_quick_charge",
                "alipay_quick_charge_unsigned_choose_aliquick");
    }
}
