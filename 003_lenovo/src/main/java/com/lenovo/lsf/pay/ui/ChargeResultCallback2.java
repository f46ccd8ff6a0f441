/*
 * Once a game-card payment response arrives, opens ChargeResultProgressActivity for a result with
 * request code 10. It passes the transaction id, the source flag, channel 27, the card name and
 * the request's app id.
 */
package com.lenovo.lsf.pay.ui;

import android.content.Intent;

import com.lenovo.lsf.pay.request.CardPayRequest;
import com.lenovo.lsf.pay.response.PayResponse2;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.Logger;

class ChargeResultCallback2 implements ResultCallback
{

	/**
	 * The gross amount is captured when the request is sent and kept until the response arrives.
	 */
	final int amount;
	final  CardPayRequest appInfo;
	final GameCardChargeActivity activity;

	ChargeResultCallback2(GameCardChargeActivity gamecardchargeactivity, int i, CardPayRequest cardpayrequest)
	{
		activity = gamecardchargeactivity;
		amount = i;
		appInfo = cardpayrequest;
	}

	public void onChargeSuccess(PayResponse2 payresponse)
	{
		Logger.error("UserChargeHelper", "lepay GameCard charge finish and start query chargeResult");
		Intent intent = new Intent(activity, ChargeResultProgressActivity.class);
		// The amount passed on is calcNetAmount of the gross amount at the activity's fee rate,
		// not the raw value.
		intent.putExtra("charge_amount", GameCardChargeActivity.calcNetAmount(amount, activity.feeRate));
		intent.putExtra("charge_transid", payresponse.getTransId());
		intent.putExtra("charge_from_sdk", activity.chargeSource);
		intent.putExtra("charge_channel", 27);
		intent.putExtra("charge_szf_cardtype", activity.selectedCardName);
		intent.putExtra("charge_openappid", appInfo.getAppId());
		activity.startActivityForResult(intent, 10);
	}

	@Override
	public void onResult(Object response)
	{
		// response must be a PayResponse2, otherwise a ClassCastException is thrown.
		onChargeSuccess((PayResponse2)response);
	}
}
