/*
 * Builds the init request body from the app id, the user name and cached version strings. The user
 * name is also written to the debug log.
 */
package com.lenovo.pay.service.message.request;

import lombok.SneakyThrows;

import android.text.TextUtils;

import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;

import org.json.JSONObject;

public class InitRequest extends BaseRequest {
    private String appConfigVer;
    private String configVer;
    private String appId;
    private String cashierVer;

    public InitRequest() {
    }

    public void setCashierVer(String cashierVer) {
        this.cashierVer = cashierVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    public void setAppConfigVer(String appConfigVer) {
        this.appConfigVer = appConfigVer;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Has the same effect as the inherited setter: the value goes to the base authName field that
     * getJSONObject reads.
     */
    @Override
    public void setAuthName(String authName) {
        this.authName = authName;
    }

    @SneakyThrows
    public JSONObject getJSONObject() {
        JSONObject bodyObj = new JSONObject();

        // appID and authName are added only when non-empty.
        if (!TextUtils.isEmpty(appId)) {
            bodyObj.put("appID", appId);
        }
        LogUtil.d("test", "=InitRequest=authName=" + authName);
        if (!TextUtils.isEmpty(authName)) {
            bodyObj.put("authName", authName);
        }
        // These three keys are put without checks. A null value leaves the key out, because
        // org.json drops null mappings, while an empty string is sent as is.
        bodyObj.put("configVer", configVer);
        bodyObj.put("appConfigVer", appConfigVer);
        bodyObj.put("isNewSdkFlag", "true");
        bodyObj.put("cashierVer", cashierVer);
        return bodyObj;
    }
}
