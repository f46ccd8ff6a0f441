/*
 * Receives the reply to the query started by ChargeFlow.startWebPay, calls dismiss, and passes a
 * code-0 reply, cast to SignResponse, to the ResultCallback.
 */
package com.lenovo.lsf.pay.task.ui;

import android.app.Activity;

import com.lenovo.lsf.pay.net.ProgressListener;
import com.lenovo.lsf.pay.response.BaseResponse2;
import com.lenovo.lsf.pay.response.SignResponse;
import com.lenovo.lsf.pay.response.SimpleResponse;
import com.lenovo.lsf.pay.ui2.Logger;

/**
 * Handles the response of an app info request and passes the sign response
 * to the callback.
 */
class SimpleChargeTask extends ProgressListener {

	final ChargeFlow owner;
	final ResultCallback callback;

	SimpleChargeTask(ChargeFlow owner, Activity activity, String message,
			ResultCallback callback) {
		super(activity, message);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onResponse(BaseResponse2 response) {
		try {
			dismiss();
			if (response.getResultCode() == 0) {
				SignResponse result = (SignResponse) response;
				callback.onResult(result);
			} else {
				// A failure that is a SimpleResponse becomes a new SignResponse with code -2;
				// failures of other subtypes reach no callback.
				if (response instanceof SimpleResponse) {
					SignResponse result = new SignResponse();
					result.setResultCode(-2);
					callback.onResult(result);
				}
			}
		} catch (Exception e) {
			// Exceptions, such as from a null response or a failed cast, are only logged, so the
			// callback is not called.
			Logger.debug("===response.geCode()====" + e.toString());
		}
	}

}
