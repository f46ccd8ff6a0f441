/*
 * Builds the parameter map that every request starts from: account ids copied from PayApi at
 * construction time, fixed protocol tags, a random nonce and the current time in milliseconds.
 * Subclasses add or overwrite keys in this same map.
 */
package com.lenovo.intermodal.request;

import app.pay.flow.PayApi;
import app.pay.net.RequestParams;

import java.io.Serializable;
import java.util.Random;

public class BaseRequest implements Serializable {

    public static final long serialVersionUID = 1L;

    public RequestParams params;

    public BaseRequest() {
        if (params == null) {
            params = new RequestParams();
        }
        params.put("appId", PayApi.appId);
        params.put("mchId", PayApi.mchId);
        params.put("version", "1.0");
        params.put("signType", "RSA2");
        params.put("nonce", String.valueOf(new Random().nextLong()));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("sdkVersion", "Android.V1.0.0");
    }

    public RequestParams getParams() {
        return params;
    }

}
