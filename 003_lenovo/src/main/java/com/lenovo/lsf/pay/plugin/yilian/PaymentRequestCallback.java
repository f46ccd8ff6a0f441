/*
 * Handles the server's reply to the charge request sent by YilianHandler.startPay, and ignores any
 * reply whose result code is not 0. With code 0 and empty pay info, it opens the result screen.
 * With code 0 and pay info present, it stores the transaction id on the handler's receiver and
 * starts the Payeco plugin activity with that pay info as JSON. The broadcast action given to the
 * plugin matches the one the handler's receiver listens for, so the plugin's reply reaches
 * PayecoBroadcastReceiver.onReceive.
 */
package com.lenovo.lsf.pay.plugin.yilian;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.pay.response.PayResponse2;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui.ChargeResultActivity;
import com.lenovo.lsf.pay.ui2.ToolUtils2;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentRequestCallback implements ResultCallback<PayResponse2> {
	
	final YilianHandler handler;
	
	PaymentRequestCallback(YilianHandler owner) {
		handler = owner;
	}
	
	@Override
	public void onResult(PayResponse2 param) {
		if (param.getResultCode() == 0) {
			String strPayeco = param.getPayInfo();
			// An empty payInfo opens the result screen with charge_result 1, and no plugin starts, so
			// no result broadcast comes: the receiver is unregistered here, as onReceive would.
			if (TextUtils.isEmpty(strPayeco)) {
				if (handler.receiver != null) {
					handler.activity.unregisterReceiver(handler.receiver);
					handler.receiver = null;
				}
				Intent toResult = new Intent(handler.activity, ChargeResultActivity.class);
				toResult.putExtra("charge_result", 1);
				handler.activity.startActivity(toResult);
				return;
			}

			if (handler.receiver != null) {
				// onReceive later uses this id for the status query and for analytics, so it must
				// be set before the plugin can reply.
				handler.receiver.setTransId(param.getTransId());
			}

			try {
				JSONObject json = new JSONObject(strPayeco);
				// The request given to the plugin leaves out these two status fields and keeps
				// every other key of the pay info.
				json.remove("RetCode");
				json.remove("RetMsg");
				String type = json.toString();
				
				Intent intent = new Intent(handler.activity,
						PayecoPluginLoadingActivity.class);
				intent.putExtra("upPay.Req", type);
				String broadcast = "com.lenovo.pay.plugin.yilian.broadcast";
				intent.putExtra("Broadcast", broadcast);
				String env = ToolUtils2.getServerType(handler.activity);
				intent.putExtra("Environment", env);
				handler.activity.startActivity(intent);
			} catch (JSONException e) {
				// When the pay info is not valid JSON, the plugin never starts and the receiver
				// stays registered.
				Log.e("test", "解析处理失败！", e);
				e.printStackTrace();
			}
		}

	}

}
