/*
 * Holds the parameters of a payment order and offers the same six values in two forms: buildParams
 * for the JSON body and getSignParams for a key-sorted TreeMap used in signing. Both use identical
 * keys, so the signed values line up with what the body carries. The outer request is still
 * produced by BaseRequest.buildRequestBody.
 */
package com.lenovo.lsf.pay.request;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求参数类
 */
public class PaymentOrderRequest extends BaseRequest {

    /**
     * 应用标识
     */
    private String merchantId;
    /**
     * 商户订单号
     */
    private String merchantOrderId;
    /**
     * 交易号
     */
    private String tradeNo;

    /**
     * 时间戳
     */
    private String timestamp;

    /**
     * 调用者详情页面URL
     */
    private String returnUrl;

    /**
     * 外部订单号
     */
    private String outTradeNo;

    /**
     * 商品描述信息
     */
    private String body;

    /**
     * 交易ID
     */
    private String transId;


    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String appid) {
        this.merchantId = appid;
    }


    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * 构造参数
     *
     * @return 请求Json信息
     */
    @Override
    public JSONObject buildParams() throws JSONException {
        JSONObject jobj = new JSONObject();

        // All six keys are put unconditionally; any field still null is dropped from the body,
        // because org.json removes keys put with null.
        jobj.put("outTradeNo", outTradeNo);
        jobj.put("body", body);
        jobj.put("transID", transId);

        jobj.put("timestamp", timestamp);
        jobj.put("returnUrl", returnUrl);

        // The application ID goes out under lowercase appid here, unlike the appID key of the
        // other request bodies.
        jobj.put("appid", merchantId);

        return jobj;
    }

    /**
     * 自定义toString 方法
     */
    @Override
    public String toString() {
        // The summary prints fields that neither the body nor the signature map carries, and it
        // omits outTradeNo, body, transId and returnUrl.
        StringBuffer strb = new StringBuffer();

        strb.append("merchantId:\"").append(merchantId).append("\"");
        strb.append(",merchantOrderId:\"").append(merchantOrderId).append("\"");
        strb.append(",tradeNo:\"").append(tradeNo).append("\"");
        strb.append(",userName:\"").append(userName).append("\"");
        strb.append(",userId:\"").append(userId).append("\"");

        strb.append(",timestamp:").append(timestamp);

        return strb.toString();
    }

    /**
     * 获取签名参数按顺序排列的二叉树
     *
     * @return
     */
    @Override
    public TreeMap getSignParams() {
        // Sorted by String order, the keys come out as appid, body, outTradeNo, returnUrl,
        // timestamp, transID; timestamp precedes transID because 'i' precedes 'r'. Null values
        // stay in the map, unlike in the JSON body.
        TreeMap treeMap = new TreeMap();

        treeMap.put("outTradeNo", outTradeNo);
        treeMap.put("body", body);

        treeMap.put("appid", merchantId);
        treeMap.put("transID", transId);

        treeMap.put("timestamp", timestamp);
        treeMap.put("returnUrl", returnUrl);


        return treeMap;
    }

    private String userName;
    private String userId;

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setOutTradeNo(String tradeNo) {
        this.outTradeNo = tradeNo;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTransId() {
        return transId;
    }
}
