/*
 * Builds the request body for fetching an application's info, with appID and authName each sent
 * only when non-empty.
 */
package com.lenovo.lsf.pay.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用信息请求参数
 */
public class AppInfoRequest extends BaseRequest {
    /**
     * 应用唯一标识
     */
    private String appId;

    @Override
    public void setAuthName(String authName) {
        // The override stores the auth name in authName3 instead of the inherited authName, and
        // buildParams reads only authName3. A value written to BaseRequest.authName by other means
        // would not reach this body.
        this.authName3 = authName;
    }

    /**
     * 用于验证登录状态
     */
    private String authName3;

    public AppInfoRequest() {
        super();
    }

    public void setAppId(String merchantId) {
        this.appId = merchantId;
    }


    /**
     * 构造请求正文
     *
     * @return JSONObject
     */
    @Override
    public JSONObject buildParams() throws JSONException {

        JSONObject jobj = new JSONObject();

        if (!TextUtils.isEmpty(appId)) {
            jobj.put("appID", appId);
        }
        if (!TextUtils.isEmpty(authName3))
            jobj.put("authName", authName3);

        return jobj;
    }

}
