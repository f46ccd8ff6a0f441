/*
 * Builds a plugin-information body from appID, pluginVersionName and deviceMode, each added only
 * when non-empty.
 */
package com.lenovo.pay.service.message.request;

import lombok.SneakyThrows;

import android.text.TextUtils;

import org.json.JSONObject;

public class PluginInfoRequest extends BaseRequest {

    private String appId;
    private String pluginVersionName;
    private String deviceMode;

    @SneakyThrows
    @Override
    public JSONObject getJSONObject() {
        // No isNewSdkFlag is added here. With nothing set, the body is an empty object, which
        // toJson still wraps under body.
        JSONObject bodyObj = new JSONObject();
        if (!TextUtils.isEmpty(appId))
        {
            bodyObj.put("appID", appId);
        }
        if (!TextUtils.isEmpty(pluginVersionName))
        {
            bodyObj.put("pluginVersionName", pluginVersionName);
        }
        if (!TextUtils.isEmpty(deviceMode))
        {
            bodyObj.put("deviceMode", deviceMode);
        }
        return bodyObj;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public void setPluginVersionName(String pluginVersionName)
    {
        this.pluginVersionName = pluginVersionName;
    }

    public void setDeviceMode(String deviceMode)
    {
        this.deviceMode = deviceMode;
    }

}
