/*
 * Handles the server's reply to order creation. When the result code is 0, it takes the
 * transaction id and the pay info string from the reply and hands them to a new AlipayPayThread,
 * so the SDK call runs off the calling thread.
 */
package com.lenovo.lsf.pay.plugin.alipay;

import android.widget.Toast;

import com.lenovo.lsf.pay.response.PayResponse2;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * 支付订单回调类
 */
class AlipayOrderCallback implements ResultCallback<PayResponse2> {

	/**
	 * 支付宝支付接口
	 */
	final AlipayPlugin plugin;

	AlipayOrderCallback(AlipayPlugin alipayPlugin) {
		plugin = alipayPlugin;
	}

	/**
	 * 信息返回方法
	 *
	 * @param response PayResponse2
	 */
	@Override
    public void onResult(PayResponse2 response) {
		int resultCode = response.getResultCode();
		// A non-zero code ends the flow here: no thread starts and the plugin's onPayResult is not
		// called.
		if (resultCode == 0) {
			String transid = response.getTransId();
			String orderInfo = response.getPayInfo();
			try {
				new AlipayPayThread(this, orderInfo, transid).start();
	         }catch(Exception e){
	            // If building or starting the thread throws, the user sees a short toast and no
	            // result is reported.
	            Toast.makeText(plugin.activity, plugin.activity.getResources().getString(ResourceUtil.getStringId(plugin.context, "com_lenovo_lsf_pay_error_remote_call_failed_text")),Toast.LENGTH_SHORT).show();
	        }

		}
	}
}
