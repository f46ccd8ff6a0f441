/*
 * Resumes a payment once an authentication step finishes. It stores userID as the session st on
 * success, or an empty string on failure, and then always calls PayProxy.startPay on the UI thread
 * with the activity, parameter map and handler captured at construction.
 */
package com.lenovo.pay.api;

import android.app.Activity;
import android.os.Handler;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.service.message.parameter.SessionParams;

import java.util.Map;

class PayProxyAuthListener implements OnAuthenListener{
	final PayProxy payProxy;
	final Activity activity;
	final Map paramMap;
	final Handler handler;
	
	PayProxyAuthListener(final PayProxy payProxy, final Activity activity,final Map map ,final Handler handler){
		this.payProxy = payProxy;
		this.activity = activity;
		this.paramMap = map;
		this.handler = handler;
	}

	@Override
	public void onFinished(boolean success, String userID) {
		if (success) {
			// 成功时保存返回的 st
			LogUtil.e("paysdk", "getLenovoSt success");
			SessionParams.getInstance().setStData(userID);
		} else {
			LogUtil.e("paysdk", "getLenovoSt failed");
			// Writing an empty string, rather than leaving the field alone, means an st from an
			// earlier session is not reused after a failure.
			SessionParams.getInstance().setStData("");
		}
		
		//切换到主线程
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				payProxy.startPay(activity, paramMap, handler);
			}
		});
		
	}
	
}
