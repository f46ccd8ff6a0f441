/*
 * Shared base for the JSON request bodies: a subclass supplies buildParams, and buildRequestBody
 * nests that object under the "body" key of an outer params object before serializing it. The SDK
 * version is copied from the ServiceConfig singleton at construction. getSignParams returns null
 * unless a subclass overrides it.
 */
package com.lenovo.lsf.pay.request;

import com.lenovo.pay.service.ServiceConfig;

import java.io.Serializable;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求正文Json格式
 */
public abstract class BaseRequest implements JsonRequestBody, Serializable {
    protected JSONObject params;
    protected String authName;
    protected String sdkVersion;

    public BaseRequest() {
        super();
        params = new JSONObject();
        sdkVersion = ServiceConfig.getInstance().sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    /**
     * 构造以json格式的请求正文字符串
     *
     * @return json格式的请求正文字符串
     */
    public String buildRequestBody() throws JSONException {
        // params is a field, so repeated calls reuse it and JSONObject.put replaces the previous
        // "body". A null from buildParams leaves any earlier body in place.
        JSONObject jobj = buildParams();
        if (jobj != null) {
            params.put("body", jobj);
        }
        return params.toString();
    }

    /**
     * 获取签名参数二叉树
     *
     * @return
     */
    public TreeMap getSignParams() {
        return null;
    }
}
