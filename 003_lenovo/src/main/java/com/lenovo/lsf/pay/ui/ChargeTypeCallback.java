/*
 * Dialog callback for the charge-type screen. On OK with a positive amount, it builds the pay
 * helper and, for charge type 7 only, calls startAliPayNormalCharge. Otherwise it opens
 * AmountChooseActivity so an amount can be picked.
 */
package com.lenovo.lsf.pay.ui;

import android.content.Intent;

import com.lenovo.lsf.pay.ui2.DialogCallback;

class ChargeTypeCallback implements DialogCallback {
    final VBTypeChooseActivity activity;
    final int minFee;

    ChargeTypeCallback(VBTypeChooseActivity a, int minFee) {
        activity = a;
        this.minFee = minFee;
    }

    @Override
    public void onOk() {
        if (activity.amount > 0) {
            activity.buildPayHelper(activity.payHelper);
            if (activity.chargeType == 7) {
                activity.payHelper.startAliPayNormalCharge();
            }
        } else {
            // The extras pass on the charge type, minimum fee, caller and charge params. Request
            // code 2 lets the activity match the reply.
            Intent intent = new Intent(activity, AmountChooseActivity.class);
            intent.putExtra("charge_type", activity.chargeType);
            intent.putExtra("minifee", minFee);
            intent.putExtra("charge_from_sdk", activity.chargeFrom);
            intent.putExtra("charge_params", activity.chargeParams);
            activity.startActivityForResult(intent, 2);
        }
    }

    /**
     * Back and cancel leave the screen unchanged.
     */
    @Override
    public void onBack() {
    }

    @Override
    public void onCancel() {
    }
}
