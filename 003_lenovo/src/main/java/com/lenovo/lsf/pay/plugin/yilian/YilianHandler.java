package com.lenovo.lsf.pay.plugin.yilian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.plugin.PayCallback;
import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.task.ui.ChargeFlow;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;

@SuppressLint("NewApi")
public abstract class YilianHandler implements PayCallback {
	PayActivityHelper config;
	PayRequest payParams;
	Activity activity;
	
	YilianHandler$PayecoBroadcastReceiver receiver = null;

	public YilianHandler(PayActivityHelper config, Activity context, PayRequest payParams) {
		activity = context;
		
		// The receiver is registered before any charge starts, so a reply broadcast cannot come
		// before something is listening for it.
		receiver = new YilianHandler$PayecoBroadcastReceiver(this);
		receiver.setCallback(this);
		IntentFilter filter = new IntentFilter();
		String broadcast = "com.lenovo.pay.plugin.yilian.broadcast";
		filter.addAction(broadcast);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 a dynamic receiver must declare whether it is exported; NOT_EXPORTED takes
		// broadcasts from this app only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}

		this.config = config;
		this.payParams = payParams;
		this.activity = context;
	}
	
	/**
	 * Logs the click event, then starts the charge; PaymentRequestCallback opens the plugin once
	 * an order comes back.
	 */
	public void startPay() {
    	LenovoAnalytics.trackPayResult("recharge_click_recharge", null, "cup",
    			null, null, payParams.getMerchantId());
    	
        new ChargeFlow().startPay(config, activity,
                        payParams, new PaymentRequestCallback(this));
    }

}
