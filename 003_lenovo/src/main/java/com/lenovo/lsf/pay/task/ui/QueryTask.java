package com.lenovo.lsf.pay.task.ui;

import android.app.Activity;

import com.lenovo.lsf.pay.net.ProgressListener;
import com.lenovo.lsf.pay.response.BaseResponse2;
import com.lenovo.lsf.pay.response.UserContractResponse;
import com.lenovo.lsf.pay.ui2.Logger;

/**
 * Handles the response of a version request; any failure is reported to the
 * callback as a response with result code -1.
 */
class QueryTask extends ProgressListener {

	final ChargeFlow owner;
	final ResultCallback callback;

	QueryTask(ChargeFlow owner, Activity activity, String message,
			ResultCallback callback) {
		super(activity, message);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onResponse(BaseResponse2 response) {
		UserContractResponse result;
		try {
			// Any exception, including a failed cast, is reported to the callback as a new
			// response with code -1, so the callback is always called once.
			Logger.error("response " + response.getResultCode());
			dismiss();
			result = (UserContractResponse) response;
			callback.onResult(result);
		} catch (Exception e) {
			Logger.error("response Exception" + e.toString());
			result = new UserContractResponse();
			result.setResultCode(-1);
			callback.onResult(result);
		}
	}
}
