/*
 * Abstract entry point for Alipay payments. startPay logs the click and asks ChargeFlow to create
 * the order; the reply goes to AlipayOrderCallback. The later SDK result comes back through the
 * handler field to AlipayResultHandler. Subclasses supply onPayResult, which receives the final
 * code.
 */
package com.lenovo.lsf.pay.plugin.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.plugin.PayCallback;
import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.task.ui.ChargeFlow;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;

public abstract class AlipayPlugin implements PayCallback {

	/**
	 * helper
	 */
	PayActivityHelper request;
	/**
	 * context
	 */
	Activity activity;
	/**
	 * order
	 */
	PayRequest order;

	/**
	 * context
	 */
	Context context;

	/**
	 * Constructor
	 * @param request helper
	 * @param context context
	 * @param order payRequest
	 */
	public AlipayPlugin(PayActivityHelper request, Activity context, PayRequest order) {
		// The handler field is initialised before this body runs, through Handler's no-argument
		// constructor, so it binds to the looper of the constructing thread. The plugin must
		// therefore be created on a thread that has a looper.
		this.request = request;
		this.order = order;
		// context and activity hold the same Activity.
		this.context = context;
		this.activity = context;
	}

	/**
	 * Start Pay
	 */
	public void startPay() {
		LenovoAnalytics.trackPayResult("recharge_click_recharge", null, "alipay" , null, null, order.getMerchantId());
		new ChargeFlow().startPay(request, activity, order, new AlipayOrderCallback(this));
	}

	/**
	 * 支付结果处理
	 */
	Handler handler = new AlipayResultHandler(this);
}
