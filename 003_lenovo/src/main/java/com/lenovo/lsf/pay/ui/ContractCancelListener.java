/*
 * Runs when the signed-user quick-pay dialog is canceled. It falls back to startAliPayCharge on
 * the AliPayHelper, then shows a toast from a string resource and records an analytics event. The
 * charge is started before either the toast or the event.
 */
package com.lenovo.lsf.pay.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class ContractCancelListener implements DialogInterface.OnCancelListener {
    final ContractStatusCallback contractCallback;

    ContractCancelListener(ContractStatusCallback callback) {
        this.contractCallback = callback;
    }

    public void onCancel(DialogInterface dialog) {
        this.contractCallback.payActivity.startAliPayCharge();
        Toast.makeText(
                this.contractCallback.payActivity.activity,
                ResourceUtil.getStringId(
                        this.contractCallback.payActivity.context,
                        "com_lenovo_lsf_pay_alipay_quick_faile_unsign"),
                Toast.LENGTH_SHORT).show();
        LenovoAnalytics.trackEventWithLabel("alipay_charge",
                "alipay_quick_charge",
                "alipay_quick_charge_signed_choose_ali");
    }
}
