/*
 * Receives the create-order response and logs success, or failure with its error code. On failure
 * it schedules a resend through the ServiceRequester's handler while retries remain.
 */
package com.lenovo.pay.mobile.activity;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.service.IServiceListener;
import com.lenovo.pay.service.message.response.BaseResponse;

class CreateOrderListener implements IServiceListener {
    
	final ServiceRequester activity;

	CreateOrderListener(ServiceRequester request) {
		this.activity = request;
	}

	@Override
	public void finishProgressDialog() {
	}

	@Override
	public void onPostExeute(BaseResponse response) {
		// A null response is neither logged nor retried.
		if ((response != null) && (response.getErrorCode() == 0)) {
			GameStats.trackError("mobile_create_order",
					"ok", null);
			GameStats.trackPayment("send_cp_order_id_s",
					(String) null);
		} else if (response != null) {
			GameStats.trackError("mobile_create_order",
					"fail", response.getErrorCode() + "");
			GameStats.trackPayment("send_cp_order_id_f",
					(String) null);
			// Each failure spends one retry and posts message 1 after timeoutMs, which
			// OrderHandler turns into a resend; with retryCount 2, at most two resends follow.
			if (this.activity.retryCount > 0) {
				this.activity.retryCount--;
				this.activity.handler.sendEmptyMessageDelayed(1,
						this.activity.timeoutMs);
			}
		}
	}

	@Override
	public void onPreExecute() {
	}
}
