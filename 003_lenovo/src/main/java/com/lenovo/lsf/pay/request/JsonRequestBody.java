package com.lenovo.lsf.pay.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求正文抽象
 */
public interface JsonRequestBody {

    /**
     * 构造参数
     *
     * @return JSONObject对象
     */
    JSONObject buildParams() throws JSONException;
}
