/*
 * Builds a body carrying cpOrderId and appID, each only when non-empty, plus isNewSdkFlag "true".
 */
package com.lenovo.pay.service.message.request;

import lombok.SneakyThrows;

import android.text.TextUtils;

import org.json.JSONObject;

public class CpOrderRequest extends BaseRequest {
    private String cpOrderId;
    private String appId;

    public void setCpOrderId(String cpOrderId)
    {
        this.cpOrderId = cpOrderId;
    }
    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    @SneakyThrows
    @Override
    public JSONObject getJSONObject() {
        JSONObject bodyObj = new JSONObject();
        if (!TextUtils.isEmpty(cpOrderId))
        {
            // The key here is cpOrderId, while OrderRequest sends the same value under cpOrderID.
            bodyObj.put("cpOrderId", cpOrderId);
        }
        if (!TextUtils.isEmpty(appId))
        {
            bodyObj.put("appID", appId);
        }

        bodyObj.put("isNewSdkFlag", "true");

        return bodyObj;
    }
}
