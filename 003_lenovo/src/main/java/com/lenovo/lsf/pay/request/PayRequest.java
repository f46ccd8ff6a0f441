/*
 * Gathers the parameters of a general payment order and produces two views of them. buildParams
 * builds the JSON body that BaseRequest.buildRequestBody wraps under "body", and getSignParams
 * builds a key-sorted TreeMap for signing. The two views use different key names for the same
 * data: merchantId is sent as appID in the body but signed as merchantId, and cpOrderId becomes
 * cpOrderID in one and merchantOrderId in the other. Device fields carry default strings so the
 * body always includes them, and optional strings are sent only when non-empty.
 */
package com.lenovo.lsf.pay.request;

import android.text.TextUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求参数类
 */
public class PayRequest extends BaseRequest {

    /**
     * 应用标识
     */
    private String merchantId;

    /**
     * CP订单号
     * 非必填字段
     */
    private String cpOrderId = "";

    /**
     * 支付通道类型
     */
    private int payType;

    /**
     * 实际支付金额
     */
    private int fee;

    /**
     * 充值卡面额
     */
    private int denomination;

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setDenomination(int denomination) {
        this.denomination = denomination;
    }

    public int getDenomination() {
        return denomination;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getFee() {
        return fee;
    }

    public void setMerchantId(String appid) {
        this.merchantId = appid;
    }

    public String getMerchantId() {
        return this.merchantId;
    }


    /**
     * 计费点ID
     */
    private int feeID;

    private int freeSecret;

    /**
     * 签名字段，用于服务端验证请求
     */
    private String stSign;

    public void setStSign(String stSign) {
        this.stSign = stSign;
    }

    private int requestType;

    public void setAppType(String appType) {
        this.appType = appType;
    }

    private String appType;

    //支付宝订单返回url
    private String alipayReturnUrl;

    /**
     * CP订单号
     *
     * @param cpOrderId
     */
    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setAlipayReturnUrl(String alipayReturnUrl) {
        this.alipayReturnUrl = alipayReturnUrl;
    }

    public void setFreeSecret(int freeSecret) {
        this.freeSecret = freeSecret;
    }


    /**
     * 设备终端ID
     * 缺省0000 0000 0000 000
     */
    private String terminalId = "000000000000000";

    /**
     * 设备操作系统
     * 缺省空
     */
    private String oSType = "";

    /**
     * 设备IMEI号
     * 缺省000 0000 0000 000
     */
    private String imei = "000000000000000";

    /**
     * 设备IMSI号
     * 缺省 000 0000 0000 000
     */
    private String imsi = "000000000000000";
    /**
     * Mac地址
     * 缺省空
     */
    private String macId = "";

    /**
     * 描述信息
     * 非必填字段
     */
    private String orderDesc;

    /**
     * 调用者详情页面URL
     */
    private String returnUrl;


    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setOSType(String osType) {
        this.oSType = osType;
    }


    public void setImei(String imei) {
        this.imei = imei;
    }


    public void setImsi(String imsi) {
        this.imsi = imsi;
    }


    public void setMacId(String macId) {
        this.macId = macId;
    }


    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    private int firstContractPay;

    /**
     * 构造参数
     *
     * @return 终端ID等请求Json信息
     */
    @Override
    public JSONObject buildParams() throws JSONException {
        JSONObject jobj = new JSONObject();

        // appID, authName and stSign appear only when non-empty, as in CardPayRequest.
        if (!TextUtils.isEmpty(merchantId)) {
            jobj.put("appID", merchantId);
        }

        if (!TextUtils.isEmpty(authName)) {
            jobj.put("authName", authName);
        }

        if (!TextUtils.isEmpty(this.stSign)) {
            jobj.put("stSign", this.stSign);
        }

        // Device and amount keys are written even when unset. Int fields go out as 0, and a null
        // string removes its key under org.json rules.
        jobj.put("terminalID", terminalId);
        jobj.put("oSType", oSType);
        jobj.put("imei", imei);
        jobj.put("imsi", imsi);
        jobj.put("macId", macId);

        jobj.put("payType", payType);
        jobj.put("denomination", denomination);
        jobj.put("fee", fee);
        jobj.put("feeID", feeID);

        // freeSecret and firstContractPay are sent as integers on every request, 0 unless set.
        jobj.put("freeSecret", freeSecret);
        jobj.put("firstContractPay", firstContractPay);

        if (!TextUtils.isEmpty(alipayReturnUrl)) {
            jobj.put("alipayReturnUrl", this.alipayReturnUrl);
        }

        if (!TextUtils.isEmpty(orderDesc)) {
            jobj.put("orderDesc", orderDesc);
        }
        // cpOrderId starts as "", so cpOrderID is omitted until a non-empty order number is set;
        // setting null has the same effect.
        if (!TextUtils.isEmpty(cpOrderId)) {
            jobj.put("cpOrderID", cpOrderId);
        }
        if (!TextUtils.isEmpty(appType)) {
            jobj.put("appType", appType);
        }
        jobj.put("rsaVer", "1.0");
        return jobj;
    }

    /**
     * 自定义toString 方法
     */
    @Override
    public String toString() {
        // Prints the same set of fields as CardPayRequest.toString and leaves out the IDs,
        // signature and URLs.
        StringBuffer strb = new StringBuffer();

        strb.append("terminalID:\"").append(terminalId).append("\"");
        strb.append(",oSType:\"").append(oSType).append("\"");
        strb.append(",imei:\"").append(imei).append("\"");
        strb.append(",imsi:\"").append(imsi).append("\"");
        strb.append(",macId:\"").append(macId).append("\"");

        strb.append(",payType:").append(payType);
        strb.append(",feeID:").append(feeID);
        strb.append(",fee:").append(fee);

        return strb.toString();
    }

    private String tradeNo;

    /**
     * 获取签名参数二叉树, 已经按照排列排序，主要用在签名和验签中
     *
     * @return
     */
    @Override
    public TreeMap getSignParams() {
        // TreeMap orders keys by String natural order, which compares character codes.
        // _input_charset sorts first because '_' precedes lowercase letters, and merchantId comes
        // before merchantOrderId because 'I' precedes 'O'. The full order is _input_charset,
        // merchantId, merchantOrderId, payType, requestType, returnUrl, timestamp, tradeNo.
        // TreeMap accepts null values, so unset fields stay in the map with null values.
        TreeMap treeMap = new TreeMap();

        treeMap.put("merchantId", merchantId);

        // The signed order number is the same cpOrderId that the body sends as cpOrderID, so it is
        // "" when never set.
        treeMap.put("merchantOrderId", cpOrderId);

        treeMap.put("tradeNo", tradeNo);
        // timestamp, inputCharset and tradeNo have no setters here, so they sign as null; payType
        // signs as the body sends it.
        treeMap.put("payType", String.valueOf(payType));
        treeMap.put("timestamp", timestamp);
        treeMap.put("_input_charset", inputCharset);
        // requestType, like payType, is converted to text, so an unset value signs as "0".
        treeMap.put("requestType", String.valueOf(requestType));
        treeMap.put("returnUrl", returnUrl);

        return treeMap;
    }

    private String inputCharset;
    private int payTypeId;
    private String timestamp;
}
