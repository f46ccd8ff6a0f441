/*
 * Builds the body of the channel configuration request, naming the app and passing the config, app
 * config and cashier version strings that the caller set.
 */
package com.lenovo.lsf.pay.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通道下发接口参数类
 */
public class SdkConfigRequest extends BaseRequest {

    /**
     * 应用唯一标识
     */
    private String appId;

    /**
     * SDK数据配置文件版本号
     */
    private String configVer;

    /**
     * 应用计费配置版本号
     */
    private String appConfigVer;

    /**
     * 收银台版本号
     */
    private String cashierVer;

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

        if (!TextUtils.isEmpty(authName))
            jobj.put("authName", authName);

        // Both version strings are sent without an emptiness check: an empty string is sent as is,
        // while null removes the key.
        jobj.put("configVer", configVer);
        jobj.put("appConfigVer", appConfigVer);
        // The flag is the string "true", not a JSON boolean, and it is sent on every request;
        // cashierVer is added only when non-empty.
        jobj.put("isNewSdkFlag", "true");
        if (!TextUtils.isEmpty(this.cashierVer)) {
            jobj.put("cashierVer", this.cashierVer);
        }
        return jobj;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    public void setAppConfigVer(String appConfigVer) {
        this.appConfigVer = appConfigVer;
    }

    public void setCashierVer(String cashierVer) {
        this.cashierVer = cashierVer;
    }
}
