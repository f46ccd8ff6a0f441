/*
 * Cancel button of the confirm dialog shown when the contract status is not 1. It shows a toast
 * from a string resource, falls back to startAliPayCharge on the AliPayHelper, and records that
 * the plain charge was chosen. Unlike ContractCancelListener, the toast comes before the charge
 * starts.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class UnsignedCancelClickListener extends DialogButtonListener {
    final ContractStatusCallback contractCallback;

    UnsignedCancelClickListener(ContractStatusCallback callback) {
        this.contractCallback = callback;
    }

    @Override
    public void onButtonClick(View view) {
        Toast.makeText(
                this.contractCallback.payActivity.activity,
                ResourceUtil.getStringId(
                        this.contractCallback.payActivity.context,
                        "com_lenovo_lsf_pay_alipay_quick_faile_unsign"),
                Toast.LENGTH_SHORT).show();
        this.contractCallback.payActivity.startAliPayCharge();
        LenovoAnalytics.trackEventWithLabel("alipay_charge",
                "alipay_quick_charge",
                "alipay_quick_charge_unsigned_choose_ali");
    }
}
