/*
 * Builds the body that reports a payment result, holding a transaction ID and a result string.
 */
package com.lenovo.lsf.pay.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果请求参数
 */
public class PayResultRequest extends BaseRequest {

    private String transId;
    private String payResult;


    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }


    public JSONObject buildParams() throws JSONException {
        JSONObject jobj = new JSONObject();
        // Both keys are put unconditionally; a null field removes its key, so a request with
        // nothing set yields an empty body.
        jobj.put("transID", transId);
        jobj.put("payResult", payResult);
        return jobj;
    }
}
