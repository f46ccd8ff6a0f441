/*
 * Receives the reply to a pay request started by ChargeFlow.startPay and follows CardChargeTask,
 * with one extra case. onResponse calls dismiss, then passes a code-0 reply as a PayResponse2 to
 * the ResultCallback. Any other code shows a non-cancelable MessageDialog: -99 shows a fixed busy
 * message, while 220, 9 and the remaining codes each pick their own message and button handler.
 * Every branch ends with one LenovoAnalytics record of code, fee, denomination and transaction id.
 */
package com.lenovo.lsf.pay.task.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.net.ProgressListener;
import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.response.BaseResponse2;
import com.lenovo.lsf.pay.response.PayResponse2;
import com.lenovo.lsf.pay.ui.MessageDialog;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * Handles the response of a pay request: passes a success to the callback
 * and shows a dialog for each kind of failure.
 */
class ChargeTask extends ProgressListener {

	final ChargeFlow owner;
	final Activity activity;
	final PayActivityHelper payParams;
	final PayRequest request;
	final ResultCallback callback;

	ChargeTask(ChargeFlow owner, Activity activity, String message,
			ResultCallback callback, Activity client, PayActivityHelper pay,
			PayRequest request) {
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
		// A zero code is taken to mean the reply is a PayResponse2; another subtype would throw
		// ClassCastException.
		if (response.getResultCode() == 0) {
			PayResponse2 result = (PayResponse2) response;

			callback.onResult(result);
		} else if (response.getResultCode() == -99) {
			MessageDialog dialog = new MessageDialog(activity);
			dialog.setMessage("系统忙,请稍后再试!").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSureButton(new CancelClickListener(this)).show();
		} else if (response.getResultCode() == 220) {
			// An empty message is filled with the local pay-finish string; the button attaches the
			// pay helper to the client activity again.
			if (TextUtils.isEmpty(response.getErrorMsg())) {
				response.setErrorMsg(activity.getResources().getString(
						ResourceUtil.getStringId(owner.context,
								"com_lenovo_lsf_pay_pay_finish_text")));
			}
			MessageDialog dialog = new MessageDialog(activity);
			dialog.setMessage(response.getErrorMsg()).setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSureButton(new RetryClickListener(this)).show();
		} else if (response.getResultCode() == 9) {
			// Code 9 falls back to the no-connection string, and its button resets the pay helper.
			if (TextUtils.isEmpty(response.getErrorMsg())) {
				response.setErrorMsg(activity.getResources().getString(
						ResourceUtil.getStringId(owner.context,
								"com_lenovo_lsf_pay_network_unconnent")));
			}
			MessageDialog dialog = new MessageDialog(activity);
			dialog.setMessage(response.getErrorMsg()).setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSureButton(new DismissClickListener(this)).show();
		} else {
			Logger.debug("charge",
					"getErrorMsg=" + response.getErrorMsg());
			// With no server text, the no-connection string and the network-error icon are shown;
			// in both sub-branches the button runs no task code.
			if (TextUtils.isEmpty(response.getErrorMsg())) {
				Drawable drawable = activity.getResources().getDrawable(
						ResourceUtil.getDrawableId(owner.context,
								"com_lenovo_lsf_pay_network_error"));
				MessageDialog dialog = new MessageDialog(activity);
				dialog.setMessage(
						ResourceUtil.getStringId(owner.context,
								"com_lenovo_lsf_pay_network_unconnent"))
						.setCancelable(false)
						.setMessageDrawable(drawable)
						.setCanceledOnTouchOutside(false)
						.setSureButton(new NoopClickListener(this)).show();
			} else {
				Logger.debug("charge",
						"getErrorMsg else=" + response.getErrorMsg());
				MessageDialog dialog = new MessageDialog(activity);
				dialog.setMessage(response.getErrorMsg()).setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setSureButton(new EmptyClickListener(this)).show();
			}
		}
		// Runs after every branch, so success and failure are both tracked.
		LenovoAnalytics.trackVbCharge(
				String.valueOf(response.getResultCode()),
				String.valueOf(request.getFee()),
				String.valueOf(request.getDenomination()),
				response.getTransId());
	}
}
