/*
 * Processes the SDK result posted by AlipayPayThread. It parses the status out of the raw result
 * string and branches on it. Statuses 9000 and 8000 go to a server query whose answer reaches
 * AlipayChargeCallback. Status 6001 is reported to the plugin as -999999. Any other status is
 * reported as -1, after failure analytics.
 */
package com.lenovo.lsf.pay.plugin.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.PayQueryFlow;

/**
 * 订单支付处理
 */
class AlipayResultHandler extends Handler {
	final AlipayPlugin plugin;

	AlipayResultHandler(AlipayPlugin alipayPlugin) {
		plugin = alipayPlugin;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				String transId = data.getString("transid");
				String result = data.getString("result");

				// AlipayResult extracts resultStatus from the raw string. A null or unmatched
				// status fails every equals check below, so it lands in the final else branch.
				AlipayResult alipayResult = new AlipayResult(result);
				String resultStatus = alipayResult.resultStatus;

				Log.i("test", "====result====" + result);
				Log.i("test","====resultStatus===="+resultStatus);

				if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")){
					// The raw SDK result travels with the transaction id. On this path, the code
					// that reaches onPayResult comes from the query's reply, not from the SDK
					// status.
					new PayQueryFlow(plugin.request, plugin.activity).startQuery(transId, result, new AlipayChargeCallback(AlipayResultHandler.this ,transId ,resultStatus));
				}else if (TextUtils.equals(resultStatus, "6001")) {
					LenovoAnalytics.trackGameCenterEvent("recharge_alipay_back", plugin.order.getMerchantId());
					plugin.onPayResult(-999999);
				}else {
					LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "alipay" , transId, resultStatus, plugin.order.getMerchantId());
					LenovoAnalytics.trackPayFailure("lenovoid_charge", "alipay_charge_error", transId, resultStatus, "");
					plugin.onPayResult(-1);
				}
				break;

			default:

				break;
		}
	}
}
