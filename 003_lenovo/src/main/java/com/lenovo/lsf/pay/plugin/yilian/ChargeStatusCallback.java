/*
 * Takes the integer outcome of the server status query that PayecoBroadcastReceiver starts. It
 * logs a pay-result event marked "1" when the outcome is 1 and "0" otherwise, then passes the same
 * integer to the receiver's pay callback.
 */
package com.lenovo.lsf.pay.plugin.yilian;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.ResultCallback;

class ChargeStatusCallback implements ResultCallback<Integer> {
	
	final YilianHandler.PayecoBroadcastReceiver receiver;

	ChargeStatusCallback(YilianHandler.PayecoBroadcastReceiver owner) {
		receiver = owner;
	}
	
	@Override
	public void onResult(Integer param) {
		if (param == 1) {
			LenovoAnalytics.trackPayResult("recharge_click_recharge", "1",
					"cup", receiver.transId, null, receiver.handler.payParams.getMerchantId());
		}else {
			LenovoAnalytics.trackPayResult("recharge_click_recharge", "0",
					"cup", receiver.transId, null, receiver.handler.payParams.getMerchantId());
		}
		
		receiver.callback.onPayResult(param);
	}

}
