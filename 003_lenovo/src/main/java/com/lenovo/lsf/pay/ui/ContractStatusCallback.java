/*
 * Decides which charge flow AliPayHelper starts, based on the user's contract status. Result code
 * 0 with valve 1 stores the contract status as the PayConfig mode. Status 1 either asks through a
 * cancelable dialog or goes straight to startAliPayQuickCharge, depending on popShow. Any other
 * status offers a confirm dialog when ToolUtils2 allows it, and otherwise falls back to
 * startAliPayCharge. Every remaining outcome, including a failed result code, calls
 * startAliPayCharge. Each route ends in an analytics event, sent either here or by the dialog
 * listeners.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.response.UserContractResponse;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.ToolUtils2;

class ContractStatusCallback implements ResultCallback {
    final AliPayHelper payActivity;

    ContractStatusCallback(AliPayHelper helper) {
        this.payActivity = helper;
    }

    public void handleContractStatus(UserContractResponse response) {
        Logger.debug(this.payActivity.tag,
                "response.getErrorCode()=" + response.getResultCode());
        Logger.debug(this.payActivity.tag,
                "response.getValve()=" + response.getValve());
        Logger.debug(
                this.payActivity.tag,
                "response.getContractStatus()="
                        + response.getContractStatus());
        if (response.getResultCode() == 0) {
            // valve must be 1 for the contract status to be read at all. With any other value the
            // plain charge is started.
            if (response.getValve() == 1) {
                int mod = response.getContractStatus();
                // The mode is stored in PayConfig before any dialog appears, so it is set
                // whichever button the user later taps.
                PayConfig.getInstance().setMode(mod);
                if (mod == 1) {
                    // popShow 1 asks first. OK goes to SignedQuickPayClickListener, and back goes
                    // to ContractCancelListener, which starts the plain charge. Touching outside
                    // does not cancel the dialog.
                    if (response.getPopShow() == 1) {
                        new MessageDialog(this.payActivity.activity)
                                .setMessage(
                                        this.payActivity.activity
                                                .getResources()
                                                .getString(
                                                        ResourceUtil
                                                                .getStringId(
                                                                        this.payActivity.context,
                                                                        "com_lenovo_lsf_pay_comfire_alipay_quick")))
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(false)
                                .setSureButton(
                                        this.payActivity.activity
                                                .getResources()
                                                .getString(
                                                        ResourceUtil
                                                                .getStringId(
                                                                        this.payActivity.context,
                                                                        "com_lenovo_lsf_pay_dlg_ok_text")),
                                        new SignedQuickPayClickListener(this))
                                .setOnCancelListener(
                                        new ContractCancelListener(this))
                                .show();
                    } else {
                        // A popShow other than 1 skips the dialog and starts the quick charge
                        // directly.
                        this.payActivity.startAliPayQuickCharge();
                        LenovoAnalytics
                                .trackEventWithLabel(
                                        "alipay_charge",
                                        "alipay_quick_charge",
                                        "alipay_quick_charge_signed_choose_ali");
                    }

                } else if (ToolUtils2
                        .shouldShowDialog(this.payActivity.activity)) {
                    // For any contract status other than 1, this dialog appears only when
                    // ToolUtils2.shouldShowDialog allows it. It can't be canceled, so the user
                    // picks OK (UnsignedQuickPayClickListener, quick charge) or Cancel
                    // (UnsignedCancelClickListener, plain charge).
                    new ConfirmDialog(this.payActivity.activity)
                            .setMessage(
                                    this.payActivity.activity
                                            .getResources()
                                            .getString(
                                                    ResourceUtil
                                                            .getStringId(
                                                                    this.payActivity.context,
                                                                    "com_lenovo_lsf_pay_comfire_alipay_quick")))
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setSureButton(
                                    this.payActivity.activity
                                            .getResources()
                                            .getString(
                                                    ResourceUtil
                                                            .getStringId(
                                                                    this.payActivity.context,
                                                                    "com_lenovo_lsf_pay_dlg_ok_text")),
                                    new UnsignedQuickPayClickListener(this))
                            .setCancelButton(
                                    this.payActivity.activity
                                            .getResources()
                                            .getString(
                                                    ResourceUtil
                                                            .getStringId(
                                                                    this.payActivity.context,
                                                                    "com_lenovo_lsf_pay_dlg_cancel_text")),
                                    new UnsignedCancelClickListener(this))
                            .show();
                    // Recorded right after show() returns, not when the user answers.
                    ToolUtils2.markDialogShown(this.payActivity.activity);
                } else {
                    // When the dialog is not allowed, the plain charge starts without a prompt.
                    this.payActivity.startAliPayCharge();
                    LenovoAnalytics.trackEventWithLabel("alipay_charge",
                            "alipay_quick_charge",
                            "alipay_quick_charge_unsigned_auto_ali");
                }
            } else {
                this.payActivity.startAliPayCharge();
                LenovoAnalytics.trackEventWithLabel("alipay_charge",
                        "alipay_quick_charge",
                        "alipay_quick_charge_unsigned_auto_ali");
            }
        } else {
            // A failed lookup still lets the user pay through the plain charge. Only the analytics
            // event depends on valve.
            this.payActivity.startAliPayCharge();

            if (response.getValve() != 1) {
                LenovoAnalytics.trackEventWithLabel("alipay_charge",
                        "alipay_quick_charge",
                        "alipay_quick_charge_unsigned_auto_ali");
            } else {
                // With valve 1, the failure is reported with its error message and result code
                // instead of the auto label.
                LenovoAnalytics.trackEvent2("alipay_charge",
                        "alipay_quick_charge_check_signed_error", response
                                .getErrorMsg(), response.getResultCode(), null);
            }
        }
    }

    /**
     * The response must be a UserContractResponse, or the cast fails.
     */
    public void onResult(Object response) {
        handleContractStatus((UserContractResponse) response);
    }
}
