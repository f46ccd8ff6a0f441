/*
 * Maps the payment status reported to this YilianHandler onto AliPayHelper. Status 1 finishes the
 * charge, the cancel code shows a toast, and any other status opens the result screen with
 * argument 1.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.widget.Toast;

import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.plugin.yilian.YilianHandler;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class YilianChargeHandler extends YilianHandler {
    final AliPayHelper payActivity;

    YilianChargeHandler(AliPayHelper helper, PayActivityHelper activityHelper,
                        final Activity activity, PayRequest request) {
        super(activityHelper, activity, request);
        this.payActivity = helper;
    }

    public void onPayResult(int status) {
        if (status == 1) {
            this.payActivity.finishCharge();
        } else {
            // -999999 means the user canceled the charge
            if (status != -999999) {
                // Any failure other than a cancel goes to the result activity with argument 1.
                this.payActivity.startResultActivity(1);
            } else {
                Toast.makeText(
                        this.payActivity.activity,
                        ResourceUtil.getStringId(this.payActivity.context,
                                "com_lenovo_lsf_pay_charge_canceled"),
                        Toast.LENGTH_SHORT).show();
            }
            // Logged for every status other than 1, cancels included.
            Logger.error(this.payActivity.tag, "yilian charge fail");
        }
    }
}
