/*
 * Identifies a payment to look up by trade number or payment order id, on top of the common
 * parameters. nonce and nonceStr both write the same nonce key, so whichever is called last wins.
 * This class defines no checkParam.
 */
package com.lenovo.intermodal.request;

public class PayQueryRequest extends BaseRequest {

    public PayQueryRequest timeStamp(String timeStamp) {
        params.put("timestamp", timeStamp);
        return this;

    }

    public PayQueryRequest nonce(String nonce) {
        params.put("nonce", nonce);
        return this;

    }
   
    public PayQueryRequest tradeNo(String tradeNo) {
        params.put("tradeNo", tradeNo);
        return this;

    }

    public String getTradeNo() {
        return params.map.get("tradeNo");
    }

    public PayQueryRequest payOrderId(String payOrderId) {
        params.put("payOrderId", payOrderId);
        return this;
    }

    public String getPayOrderId() {
        return params.map.get("payOrderId");
    }
    
    public PayQueryRequest nonceStr(String nonceStr) {
    	params.put("nonce", nonceStr);
    	return this;
    }

}
