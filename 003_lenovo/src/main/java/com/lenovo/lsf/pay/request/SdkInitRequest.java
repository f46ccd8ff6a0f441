/*
 * Builds the SDK initialization body from the app ID and the inherited auth name, each included
 * only when non-empty.
 */
package com.lenovo.lsf.pay.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化接口参数类型
 */
public class SdkInitRequest extends BaseRequest {
    // 游戏唯一标识
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 构造请求正文
     *
     * @return JSONObject
     */
    @Override
    public JSONObject buildParams() throws JSONException {
        JSONObject jobj = new JSONObject();
        if (!TextUtils.isEmpty(authName))
            jobj.put("authName", authName);
        if (!TextUtils.isEmpty(appId)) {
            jobj.put("appID", appId);
        }
        // The flag is always added as the string "true", so even a request with nothing set
        // carries one key.
        jobj.put("isNewSdkFlag", "true");
        return jobj;
    }
}
