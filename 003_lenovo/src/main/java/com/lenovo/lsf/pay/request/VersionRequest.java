/*
 * Builds the data version check body from an optional auth name and the client's data version
 * number, which starts at 1.
 */
package com.lenovo.lsf.pay.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本验证请求
 */
public class VersionRequest extends BaseRequest {
    public static int defaultVersion = 1;

    /**
     * 数据版本号
     * 首次请求该字段默认填1
     */
    public int version = 1;

    /**
     * 用于验证登录状态
     */
    private String authName2;

    @Override
    public void setAuthName(String authName2) {
        // The value goes into authName2, not BaseRequest.authName, and buildParams reads only
        // authName2.
        this.authName2 = authName2;
    }

    public VersionRequest() {
        super();
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 构造请求正文
     *
     * @return JSONObject对象
     */
    @Override
    public JSONObject buildParams() throws JSONException {
        JSONObject jobj = new JSONObject();

        if (!TextUtils.isEmpty(authName2)) {
            jobj.put("authName", authName2);
        }
        // The version is always sent, and it is 1 unless setVersion changed it.
        jobj.put("version", version);

        return jobj;
    }
}
