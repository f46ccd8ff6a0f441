/*
 * Handles the signing response that comes before a phone-card charge. On success it stores the
 * returned sign on PhoneCardAmountChooseActivity and starts the charge with the amount index, name
 * and product id captured when this callback was built. On a lost connection it shows an error
 * dialog that can't be dismissed by back or an outside touch. Other result codes produce no
 * action.
 */
package com.lenovo.lsf.pay.ui;

import android.graphics.drawable.Drawable;

import com.lenovo.lsf.pay.response.SignResponse;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class AmountLoadCallback implements ResultCallback {
    /**
     * Captured at construction, so the charge uses the choice that was current when the callback
     * was created.
     */
    final int amountIndex;
    final String amountName;
    final PhoneCardAmountChooseActivity activity;
    final String productId;

    AmountLoadCallback(PhoneCardAmountChooseActivity activity, int amountIndex,
                       String amountName, String productId) {
        this.activity = activity;
        this.amountIndex = amountIndex;
        this.amountName = amountName;
        this.productId = productId;
    }

    public void onAmountLoaded(SignResponse response) {
        // Result 0 is success: the sign is saved to chargeExtra first, and only then is doCharge
        // called with the captured values.
        if(response.getResultCode() == 0) {
            this.activity.chargeExtra = response.getSign();
            this.activity.doCharge(this.amountIndex, this.amountName, this.productId);
        } else if(response.getResultCode() == -2) {
            Drawable drawable = this.activity.getResources().
                                                         getDrawable(ResourceUtil
                                                                                   .getDrawableId(this.activity.context,
                                                                                                  "com_lenovo_lsf_pay_network_error"));
            new MessageDialog(this.activity)
                    .setMessage(ResourceUtil.getStringId(this.activity.context,
                                                                        "com_lenovo_lsf_pay_network_unconnent"))
                    .setCancelable(false).setMessageDrawable(drawable)
                    .setCanceledOnTouchOutside(false)
                    .setSureButton(new AmountNoopClickListener(this)).show();
        }
    }

    /**
     * Entry point from ResultCallback. The response must be a SignResponse or the cast throws
     * ClassCastException.
     */
    public void onResult(Object response) {
        onAmountLoaded((SignResponse) response);
    }
}
