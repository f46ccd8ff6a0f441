/*
 * Runs the Alipay SDK's pay call on its own thread. It posts the raw result string and the
 * transaction id as message 1 to the plugin's handler, which processes them on that handler's
 * thread.
 */
package com.lenovo.lsf.pay.plugin.alipay;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/**
 * 支付处理线程
 */
class AlipayPayThread extends Thread {
	private final AlipayOrderCallback callback;
	final String orderInfo;
	final String transid;

	AlipayPayThread(AlipayOrderCallback alipayOrderCallback, String orderInfo, String transid) {
		this.callback = alipayOrderCallback;
		this.orderInfo = orderInfo;
		this.transid = transid;
	}

	@Override
    public void run() {
		try {
			PayTask alipay = new PayTask(callback.plugin.activity);
			Log.i("test", "====orderInfo====" + orderInfo);
			// The call blocks until the SDK flow finishes, which is why it runs on a separate
			// thread.
			String result = alipay.pay(orderInfo,true);
			Bundle bundle = new Bundle();
			bundle.putString("transid",transid);
			bundle.putString("result", result);
			Message msg = new Message();
			// AlipayResultHandler acts only on what == 1 and reads the keys transid and result, so
			// these names must match.
			msg.what = 1;
			msg.setData(bundle);
			callback.plugin.handler.sendMessage(msg);
		}catch (Exception e){

		}

	}
}
