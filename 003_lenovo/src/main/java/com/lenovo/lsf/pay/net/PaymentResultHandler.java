/*
 * Receives the app config reply for CashierManager. Each call first clears the shared static
 * cachedConfig. A failed or null reply then sends result code -1 and two nulls to the
 * ConfigListener. A successful reply is stored as the new cache, its user info is copied into the
 * PayConfig singleton, and control passes to host.applyConfig.
 */
package com.lenovo.lsf.pay.net;

import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.response.AppConfigResponse;
import com.lenovo.lsf.pay.response.BaseResponse2;

class PaymentResultHandler implements ResponseListener {

	final CashierManager host;
	final ConfigListener listener;

	PaymentResultHandler(CashierManager host, ConfigListener listener) {
		this.host = host;
		this.listener = listener;
	}

	@Override
	public void onResponse(BaseResponse2 response) {
		// Clearing before the check means a failed reply leaves no earlier config cached.
		CashierManager.cachedConfig = null;

		if ((response == null) || (response.getResultCode() != 0)) {

			BaseResponse2 response1 = new BaseResponse2();
			response1.setResultCode(-1);
			listener.onResult(response1.getResultCode(), null, null);
		} else {
			AppConfigResponse appConfigResponse = (AppConfigResponse) response;
			CashierManager.cachedConfig = appConfigResponse;
			if (appConfigResponse.getUserInfo().getBalance() >= 0) {
				PayConfig.getInstance().setEnvironment(
						appConfigResponse.getUserInfo().getBalance());
			}
			PayConfig.getInstance().setMode(
					appConfigResponse.getUserInfo().getUserType());
			host.applyConfig(appConfigResponse, listener);
		}
	}

	@Override
	public void onStart() {
	}

}
