/*
 * Builds the body of an authorization request from appID and authName, and adds isNewSdkFlag
 * "true" every time.
 */
package com.lenovo.pay.service.message.request;

import lombok.SneakyThrows;

import android.text.TextUtils;

import org.json.JSONObject;

public class AuthRequest extends BaseRequest {

    private String appId;
    private String authName4;

    /**
     * This override stores the name in authName4 instead of the inherited authName. The base field
     * stays null for this class, and only authName4 reaches the body.
     */
    @Override
    public void setAuthName(String authName) {
        this.authName4 = authName;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    @SneakyThrows
    @Override
    public JSONObject getJSONObject() {
        JSONObject bodyObj = new JSONObject();
        // A null or empty value is left out of the body rather than sent as an empty string.
        if (!TextUtils.isEmpty(appId))
        {
            bodyObj.put("appID", appId);
        }
        if (!TextUtils.isEmpty(authName4))
        {
            bodyObj.put("authName", authName4);
        }
        bodyObj.put("isNewSdkFlag", "true");

        return bodyObj;
    }
}
