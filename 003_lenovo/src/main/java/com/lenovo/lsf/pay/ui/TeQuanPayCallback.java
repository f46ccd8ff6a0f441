/*
 * Receives the outcome of the web-view payment dialog and passes it to the activity: code 0 for
 * success, 1 for error or failure, 2 for cancel. Error, cancel and failure each dismiss the
 * activity's webViewDialog, log an analytics event and show a toast. Success only sets RESULT_OK
 * and finishes the activity. The error and failure paths read the dialog's return URL after
 * dismissing it, so webViewDialog must still be set at that point.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.widget.Toast;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.plugin.tenpay.TenPayDialogListener;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class TeQuanPayCallback implements TenPayDialogListener {
    final TeQuanTypeChooseActivity activity;

    TeQuanPayCallback(TeQuanTypeChooseActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess() {
        // Success finishes the activity with RESULT_OK; the dialog is not dismissed
        // here.
        activity.notifyResult(0, "pay success");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(String msg) {
        activity.notifyResult(1, "pay error");
        activity.webViewDialog.dismiss();
        // The error event records the dialog's return URL and the message passed in.
        LenovoAnalytics.trackPayFailure("lenovoid_charge", "tencent_charge_error",
                activity.webViewDialog.getReturnUrl(), "", msg);
        Toast.makeText(activity, ResourceUtil.getStringId(activity.context, "com_lenovo_lsf_pay_failed"),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        activity.notifyResult(2, "pay cancel");
        activity.webViewDialog.dismiss();
        // The cancel event records only the app id, not the return URL.
        LenovoAnalytics.trackGameCenterEvent("recharge_tenpay_back", activity.appId);
        Toast.makeText(activity, ResourceUtil.getStringId(activity.context, "com_lenovo_lsf_pay_canceled"),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        activity.notifyResult(1, "pay failed");
        activity.webViewDialog.dismiss();
        // Failure records a pay result of 0 for tenpay, with the return URL and the app id.
        LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "tenpay",
                activity.webViewDialog.getReturnUrl(), null, activity.appId);
        Toast.makeText(activity, ResourceUtil.getStringId(activity.context, "com_lenovo_lsf_pay_failed"),
                Toast.LENGTH_SHORT).show();
    }
}
