package com.lenovo.lsf.pay.plugin.yilian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.plugin.PayCallback;
import com.lenovo.lsf.pay.task.ui.PayQueryFlow;

import org.json.JSONException;
import org.json.JSONObject;

public class YilianHandler$PayecoBroadcastReceiver extends BroadcastReceiver {
    PayCallback callback;
    String transId;
    final YilianHandler handler;

    public YilianHandler$PayecoBroadcastReceiver(YilianHandler owner) {
        super();
        handler = owner;
    }

    public void setCallback(PayCallback call) {
        callback = call;
    }

    public void setTransId(String id) {
        transId = id;
    }

    /**
     * Handles the plugin's single result broadcast. The first matching broadcast unregisters the
     * receiver, so later ones are not delivered.
     */
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.lenovo.pay.plugin.yilian.broadcast".equals(action)) {
            // This null check keeps a second unregister from happening, which would throw
            // IllegalArgumentException.
            if (this.handler.receiver != null) {
                this.handler.activity.unregisterReceiver(this.handler.receiver);
                this.handler.receiver = null;
            }
            Bundle bundle = intent.getExtras();
            // -1 is the generic failure code sent when the extras are missing, the JSON does not
            // parse, or there is no respCode.
            int code = -1;

            if (bundle != null) {
                final String strResponse = bundle.getString("upPay.Rsp");
                try {
                    // A null or malformed "upPay.Rsp" throws JSONException, which is caught below
                    // and leads to the -1 result.
                    JSONObject json = new JSONObject(strResponse);
                    if (json.has("respCode")) {
                        String type = json.getString("respCode");
                        // "0000" does not finish the charge here; the result goes to the server
                        // query, and ChargeStatusCallback reports the final status.
                        if ("0000".equals(type)) {
                            new PayQueryFlow(handler.config, handler.activity).startQuery(transId, strResponse,
                                            new ChargeStatusCallback(this));
                            return;
                        } else if ("W101".equals(type)) {
                            // user backed out of the payment plugin
                            LenovoAnalytics.trackGameCenterEvent(
                                    "recharge_cup_back",
                                    handler.payParams.getMerchantId());
                            // -999999 tells the caller the user backed out, as opposed to a failed
                            // payment.
                            this.callback.onPayResult(-999999);
                            return;
                        }
                        
                        // msg stays empty when respDesc is missing; it is used only for failure
                        // analytics.
                        String msg = "";
                        if (json.has("respDesc")) {
                            msg = json.getString("respDesc");
                        }
                        
                        LenovoAnalytics.trackPayResult(
                                "recharge_click_recharge", "0", "cup", transId,
                                type, handler.payParams.getMerchantId());
                        
                        LenovoAnalytics.trackPayFailure("lenovoid_charge",
                                "yilian_charge_error", transId, type, msg);
                        
                        // Any other respCode is reported as -1. The code itself goes to analytics
                        // only.
                        this.callback.onPayResult(code);
                        return;
                        
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.callback.onPayResult(code);
        }
    }
}
