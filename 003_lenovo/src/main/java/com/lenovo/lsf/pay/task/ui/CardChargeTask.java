/*
 * Receives the server's reply to a card pay request started by ChargeFlow.startCardPay. onResponse
 * calls dismiss and logs the code. A code-0 reply goes to the ResultCallback; any other code shows
 * a non-cancelable MessageDialog whose button depends on the code. Code 220 attaches the pay
 * helper to the activity again, code 9 resets it, and other codes either call dismiss on the task
 * or do nothing. Every path ends by sending the code, fee, denomination and transaction id to
 * LenovoAnalytics.
 */
package com.lenovo.lsf.pay.task.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.net.ProgressListener;
import com.lenovo.lsf.pay.request.CardPayRequest;
import com.lenovo.lsf.pay.response.BaseResponse2;
import com.lenovo.lsf.pay.response.PayResponse2;
import com.lenovo.lsf.pay.ui.MessageDialog;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * Handles the response of a card pay request: passes a success to the
 * callback and shows a dialog for each kind of failure.
 */
class CardChargeTask extends ProgressListener {

	final ChargeFlow owner;
	/**
	 * The client activity from ChargeFlow, used for dialogs and resources; the super constructor
	 * gets the first activity argument instead.
	 */
	final Activity activity;
	final PayActivityHelper payParams;
	final CardPayRequest request;
	final ResultCallback callback;

	CardChargeTask(ChargeFlow owner, Activity activity, String message,
			ResultCallback callback, Activity client, PayActivityHelper pay,
			CardPayRequest request) {
		super(activity, message);
		this.owner = owner;
		this.callback = callback;
		this.activity = client;
		this.payParams = pay;
		this.request = request;
	}

	@Override
	public void onResponse(BaseResponse2 response) {
		dismiss();
		Logger.debug("cardCharge",
				"response=" + response.getResultCode() + "=msg="
						+ response.getErrorMsg());
		// A zero code is taken to mean the reply is a PayResponse2; any other subtype would throw
		// ClassCastException here.
		if (response.getResultCode() == 0) {
			PayResponse2 result = (PayResponse2) response;
			callback.onResult(result);
		} else if (response.getResultCode() == 220) {
			// An empty server message is replaced in the response object itself with the local
			// pay-finish string before it is shown.
			if (TextUtils.isEmpty(response.getErrorMsg())) {
				response.setErrorMsg(activity.getResources().getString(
						ResourceUtil.getStringId(owner.context,
								"com_lenovo_lsf_pay_pay_finish_text")));
			}
			MessageDialog dialog = new MessageDialog(activity);
			dialog.setMessage(response.getErrorMsg()).setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSureButton(new CardRetryClickListener(this)).show();
		} else if (response.getResultCode() == 9) {
			if (TextUtils.isEmpty(response.getErrorMsg())) {
				response.setErrorMsg(activity.getResources().getString(
						ResourceUtil.getStringId(owner.context,
								"com_lenovo_lsf_pay_network_unconnent")));
			}
			MessageDialog dialog = new MessageDialog(activity);
			dialog.setMessage(response.getErrorMsg()).setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSureButton(new CardCancelClickListener(this)).show();
		} else if (TextUtils.isEmpty(response.getErrorMsg())) {
			Drawable drawable = activity.getResources().getDrawable(
					ResourceUtil.getDrawableId(owner.context,
							"com_lenovo_lsf_pay_network_error"));
			MessageDialog dialog = new MessageDialog(activity);
			dialog.setMessage(
					ResourceUtil.getStringId(owner.context,
							"com_lenovo_lsf_pay_network_unconnent"))
					.setCancelable(false).setMessageDrawable(drawable)
					.setCanceledOnTouchOutside(false)
					.setSureButton(new CardNoopClickListener(this)).show();
		} else {
			MessageDialog dialog = new MessageDialog(activity);
			dialog.setMessage(response.getErrorMsg()).setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSureButton(new CardReturnClickListener(this)).show();
		}
		// Runs after every branch, including success, so each reply is tracked exactly once.
		LenovoAnalytics.trackVbCharge(String.valueOf(response.getResultCode()),
				String.valueOf(request.getFee()),
				String.valueOf(request.getDenomination()), response.getTransId());
	}
}
