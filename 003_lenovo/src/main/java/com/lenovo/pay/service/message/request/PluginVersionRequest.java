/*
 * Builds the plugin version-check body. It holds the app id under the lowercase key openappid, the
 * device name, both int version numbers and the version name.
 */
package com.lenovo.pay.service.message.request;

import lombok.SneakyThrows;

import android.text.TextUtils;

import org.json.JSONObject;

public class PluginVersionRequest extends BaseRequest {
    private String openAppId;
    private int pluginVersion;
    private int localVersion;
    public void setOpenAppId(String openAppId)
    {
        this.openAppId = openAppId;
    }

    public void setLocalVersion(int localVersion)
    {
        this.localVersion = localVersion;
    }

    public void setPluginVersion(int pluginVersion)
    {
        this.pluginVersion = pluginVersion;
    }

    public void setPluginVersionName(String pluginVersionName)
    {
        this.pluginVersionName = pluginVersionName;
    }

    private String pluginVersionName;
    private String device;

    @SneakyThrows
    @Override
    public JSONObject getJSONObject() {

        JSONObject bodyObj = new JSONObject();
        if (!TextUtils.isEmpty(openAppId))
        {
            // openappid and device are included only when non-empty.
            bodyObj.put("openappid", openAppId);
        }
        if (!TextUtils.isEmpty(device))
        {
            bodyObj.put("device", device);
        }

        // pluginVersion and localVersion are ints and are always sent, as 0 when unset. A null
        // pluginVersionName drops its key, because org.json removes null mappings.
        bodyObj.put("pluginVersion", pluginVersion);

        bodyObj.put("localVersion", localVersion);

        bodyObj.put("pluginVersionName", pluginVersionName);

        return bodyObj;
    }

    public void setDevice(String string)
    {
        this.device = string;
    }
}
