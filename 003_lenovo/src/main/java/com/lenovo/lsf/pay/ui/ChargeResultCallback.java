/*
 * Once a phone-card charge request returns, opens ChargeResultProgressActivity for a result so the
 * charge outcome can be queried. It passes the amount and order captured at construction along
 * with the transaction id from the response.
 */
package com.lenovo.lsf.pay.ui;

import android.content.Intent;

import com.lenovo.lsf.pay.request.CardPayRequest;
import com.lenovo.lsf.pay.response.PayResponse2;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.Logger;

class ChargeResultCallback implements ResultCallback {
    final int amount;
    final CardPayRequest order;
    final PhoneCardAmountChooseActivity activity;

    ChargeResultCallback(PhoneCardAmountChooseActivity activity, int amount,
                         CardPayRequest request) {
        this.activity = activity;
        this.amount = amount;
        this.order = request;
    }

    public void onChargeStarted(PayResponse2 response) {
        Logger.error("UserChargeHelper",
                     "lepay GameCard charge finish and start query chargeResult");
        // The extras carry the amount, the transaction id, the activity's chargeFrom value, the
        // card type title and the order's app id. The channel extra and the request code are both
        // the fixed value 10.
        Intent chargeIntent = new Intent(this.activity,
                                         ChargeResultProgressActivity.class);
        chargeIntent.putExtra("charge_amount", this.amount);
        chargeIntent.putExtra("charge_transid", response.getTransId());
        chargeIntent.putExtra("charge_from_sdk", this.activity.chargeFrom);
        chargeIntent.putExtra("charge_channel", 10);
        // cardType is turned into a String through a StringBuilder before the title lookup,
        // because getCardTypeTitle takes a String.
        chargeIntent.putExtra("charge_szf_cardtype", activity
                .getCardTypeTitle(new StringBuilder()
                                          .append(this.activity.cardType)
                                          .toString()));
        chargeIntent.putExtra("charge_openappid", this.order.getAppId());
        this.activity.startActivityForResult(chargeIntent, 10);
    }

    public void onResult(Object response) {
        onChargeStarted((PayResponse2) response);
    }
}
