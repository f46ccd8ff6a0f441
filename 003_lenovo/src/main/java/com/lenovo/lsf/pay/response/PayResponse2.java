/*
 * Reads the reply that creates a payment. On resultCode 0 it stores the transaction id, a nested
 * body string, the trade number, the firstContractPay flag and the payment data. The payment data
 * takes one of two shapes, chosen by the microletter key: a plain payInfo string, or a payInfo
 * object whose fields fill appId, nonceStr, packageName, partnerId, prepayId, sign and timestamp.
 */
package com.lenovo.lsf.pay.response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponse2 extends BaseResponse2 {
    private String outTradeNo;
    /**
     * Holds the body key nested inside the reply body, kept separate from the inherited body
     * object.
     */
    private String body2;
    private int firstContractPay;

    private String payInfo;
    private String appId;
    private String nonceStr;
    private String packageName;
    private String partnerId;
    private String prepayId;
    private String sign;
    private String timestamp;

    public String getPayInfo() {
        return payInfo;
    }

    public int getFirstContractPay() {
        return firstContractPay;
    }

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);
        if (resultCode == 0) {
            if (body == null) {
                throw new JSONException("body is null");
            }
            if (!body.isNull("transID")) {
                // Reads transID again with getString, replacing the value that the base parse set
                // through optString.
                transId = body.getString("transID");
            }
            if (!body.isNull("body")) {
                body2 = body.getString("body");
            }
            if (!body.isNull("outTradeNo")) {
                outTradeNo = body.getString("outTradeNo");
            }
            if (null != body) {
                if (!body.isNull("firstContractPay")) {
                    // optInt gives 0 when the value is present but is not a number.
                    firstContractPay = body.optInt("firstContractPay");
                }
            }
            if (!body.isNull("payInfo")) {
                // When microletter is absent or null, payInfo is plain text. Otherwise payInfo
                // must be an object, the payInfo field stays null, and getJSONObject throws if the
                // value is a string.
                if (body.isNull("microletter")) {
                    payInfo = body.getString("payInfo");
                } else {
                    JSONObject weixinLsf = body.getJSONObject("payInfo");
                    if (!weixinLsf.isNull("appid")) {
                        appId = weixinLsf.getString("appid");
                    }
                    if (!weixinLsf.isNull("noncestr")) {
                        nonceStr = weixinLsf.getString("noncestr");
                    }
                    if (!weixinLsf.isNull("package")) {
                        packageName = weixinLsf.getString("package");
                    }
                    if (!weixinLsf.isNull("partnerid")) {
                        partnerId = weixinLsf.getString("partnerid");
                    }
                    if (!weixinLsf.isNull("prepayid")) {
                        prepayId = weixinLsf.getString("prepayid");
                    }
                    if (!weixinLsf.isNull("sign")) {
                        sign = weixinLsf.getString("sign");
                    }
                    if (!weixinLsf.isNull("timestamp")) {
                        timestamp = weixinLsf.getString("timestamp");
                    }
                }
            }
        }
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getBody() {
        return body2;
    }

    @Override
    public String toString() {
        super.toString();
        // Appends the transaction id and payInfo to the inherited buffer and returns the full text
        // of the buffer.
        buffer.append("PayTransID:" + transId).append(
                " PayInfo:" + payInfo);
        return buffer.toString();
    }
}
