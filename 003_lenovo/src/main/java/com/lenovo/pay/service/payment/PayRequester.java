/*
 * Starts the two network requests of a payment: the encrypt-key request and the pay request. Each
 * picks a progress message and records a "req" stat. It then hands the request to ServiceConfig
 * with a listener, EncryptKeyTask or PayResponseTask, that handles the reply and calls the given
 * callback on success.
 */
package com.lenovo.pay.service.payment;

import android.app.Activity;

import com.lenovo.pay.mobile.activity.CashierPayController;
import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.service.ServiceConfig;
import com.lenovo.pay.service.message.request.AuthRequest;
import com.lenovo.pay.service.message.request.OrderRequest;

public class PayRequester {

    public void sendPayment(CashierPayController payActivity, Activity activity, OrderRequest request,
            boolean isByDeduction, ICallBack callback) {
        // When isByDeduction is true the progress dialog shows the paying-after-charging text
        // instead of the plain paying text.
        int resourceId = ResourceProxy.getString(activity,
                (isByDeduction ? "com_lenovo_pay_paying_aftercharging_text" : "com_lenovo_pay_paying_text"));
        GameStats.trackError("mobile_pay", "req", null);
        ServiceConfig.getInstance().postPayRequest(activity, request,
                new PayResponseTask(this, activity, resourceId, callback, activity, payActivity));
    }

    public void sendEncryptKeyRequest(CashierPayController payActivity, Activity activity,
            AuthRequest request, ICallBack callback) {
        int resourceId = ResourceProxy.getString(activity, "com_lenovo_pay_paying_text");
        GameStats.trackError("mobile_pay", "req", null);
        ServiceConfig.getInstance().postEncryptKeyRequest(activity, request,
                new EncryptKeyTask(this, activity, resourceId, callback, payActivity, activity));
    }

}
