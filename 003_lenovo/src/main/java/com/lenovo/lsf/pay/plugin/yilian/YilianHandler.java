/*
 * Drives a charge through the Payeco plugin for the "cup" channel. The constructor registers a
 * PayecoBroadcastReceiver for the plugin's result broadcast, with this handler as both its owner
 * and its PayCallback. startPay then logs a click and sends the charge request through ChargeFlow,
 * and PaymentRequestCallback launches the plugin. When the receiver gets the broadcast, it
 * unregisters itself and reads respCode. "0000" starts a server status query answered by
 * ChargeStatusCallback, "W101" reports -999999, and anything else reports -1. The receiver field
 * is shared with PaymentRequestCallback: whichever of them unregisters first nulls it, so the
 * other skips it, and subclasses supply the PayCallback result method.
 */
package com.lenovo.lsf.pay.plugin.yilian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.plugin.PayCallback;
import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.task.ui.ChargeFlow;
import com.lenovo.lsf.pay.task.ui.PayQueryFlow;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class YilianHandler implements PayCallback {
	/**
	 * Read by the package's callbacks: payParams supplies the merchant id for analytics, and
	 * activity launches screens and unregisters the receiver.
	 */
	PayActivityHelper config;
	PayRequest payParams;
	Activity activity;
	
	/**
	 * Non-null exactly while a receiver is registered; it is set to null in onReceive or when
	 * PaymentRequestCallback gets empty pay info.
	 */
	PayecoBroadcastReceiver receiver = null;

	public YilianHandler(PayActivityHelper config, Activity context, PayRequest payParams) {
		activity = context;
		
		receiver = new PayecoBroadcastReceiver(this);
		receiver.setCallback(this);
		IntentFilter filter = new IntentFilter();
		String broadcast = "com.lenovo.pay.plugin.yilian.broadcast";
		filter.addAction(broadcast);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The RECEIVER_NOT_EXPORTED flag exists from API 33 and keeps broadcasts from other apps
		// away from this receiver.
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
	 * Logs the click with a null result. The "1" or "0" result event comes later from
	 * ChargeStatusCallback or onReceive.
	 */
	public void startPay() {
    	LenovoAnalytics.trackPayResult("recharge_click_recharge", null, "cup",
    			null, null, payParams.getMerchantId());
    	
        new ChargeFlow().startPay(config, activity,
                        payParams, new PaymentRequestCallback(this));
    }

    /**
     * Every branch of onReceive calls callback, and the analytics use transId. The constructor
     * sets callback, and PaymentRequestCallback sets transId before the plugin starts.
     */
    public static class PayecoBroadcastReceiver extends BroadcastReceiver {
        PayCallback callback;
        String transId;
        final YilianHandler handler;

        public PayecoBroadcastReceiver(YilianHandler owner) {
            super();
            handler = owner;
        }

        public void setCallback(PayCallback call) {
            callback = call;
        }

        public void setTransId(String id) {
            transId = id;
        }

        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.lenovo.pay.plugin.yilian.broadcast".equals(action)) {
                // Unregistering on the first matching broadcast means only one plugin result is
                // handled for each handler.
                if (this.handler.receiver != null) {
                    this.handler.activity.unregisterReceiver(this.handler.receiver);
                    this.handler.receiver = null;
                }
                Bundle bundle = intent.getExtras();
                // -1 is reported when the extras are missing, the JSON has no respCode, parsing
                // fails, or respCode is neither "0000" nor "W101".
                int code = -1;

                if (bundle != null) {
                    final String strResponse = bundle.getString("upPay.Rsp");
                    try {
                        JSONObject json = new JSONObject(strResponse);
                        if (json.has("respCode")) {
                            String type = json.getString("respCode");
                            // "0000" does not end the flow. The server is queried with the stored
                            // transaction id and the raw plugin response, and ChargeStatusCallback
                            // reports the final result.
                            if ("0000".equals(type)) {
                                new PayQueryFlow(handler.config, handler.activity).startQuery(transId, strResponse,
                                                new ChargeStatusCallback(this));
                                return;
                            } else if ("W101".equals(type)) {
                                // user backed out of the payment plugin
                                LenovoAnalytics.trackGameCenterEvent(
                                        "recharge_cup_back",
                                        handler.payParams.getMerchantId());
                                // -999999 marks that the user backed out, which keeps it apart
                                // from the -1 failure code.
                                this.callback.onPayResult(-999999);
                                return;
                            }
                        
                            // respDesc is optional, and an empty message goes into the failure
                            // event when it is absent.
                            String msg = "";
                            if (json.has("respDesc")) {
                                msg = json.getString("respDesc");
                            }
                        
                            // The plugin's respCode is logged as the result detail before -1 is
                            // reported.
                            LenovoAnalytics.trackPayResult(
                                    "recharge_click_recharge", "0", "cup", transId,
                                    type, handler.payParams.getMerchantId());
                        
                            LenovoAnalytics.trackPayFailure("lenovoid_charge",
                                    "yilian_charge_error", transId, type, msg);
                        
                            this.callback.onPayResult(code);
                            return;
                        
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed, and control falls through to the -1
                        // report below.
                        e.printStackTrace();
                    }
                }
                this.callback.onPayResult(code);
            }
        }
    }
}
