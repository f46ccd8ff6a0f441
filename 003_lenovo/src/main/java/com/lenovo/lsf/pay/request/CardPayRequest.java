/*
 * Collects the parameters of a recharge-card payment and turns them into the JSON body. Callers
 * set app, device, amount and card fields through setters, then BaseRequest.buildRequestBody calls
 * buildParams. Device fields start with fixed default strings, so the body carries them even when
 * the device values were never set. Optional strings such as the card number and password are sent
 * only when non-empty. toString gives a short text summary of the device and fee fields.
 */
package com.lenovo.lsf.pay.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值卡支付请求参数
 */
public class CardPayRequest extends BaseRequest {

    /**
     * 应用标识
     */
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appid) {
        this.appId = appid;
    }

    /**
     * 支付类型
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

    /**
     * 卡号
     * 非必填字段
     */
    private String cardId;
    /**
     * 卡密码
     * 非必填字段
     */
    private String cardPwd;
    /**
     * 卡类型
     * 非必填字段
     */
    private String cardType;
    /**
     * 计费点ID
     */
    private int feeID;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }


    /**
     * 签名字段，用于服务端验证请求
     */
    private String stSign;

    public void setStSign(String stSign) {
        this.stSign = stSign;
    }

    /**
     * 描述信息
     * 非必填字段
     */
    private String orderDesc;
    /**
     * 调用者详情页面URL
     */
    private String returnUrl;

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }


    /**
     * 构造参数
     *
     * @return 终端ID等请求Json信息
     */
    @Override
    public JSONObject buildParams() throws JSONException {
        JSONObject jobj = new JSONObject();

        // appID, authName and stSign are optional keys; null or empty values are left out of the
        // body rather than sent as empty strings.
        if (!TextUtils.isEmpty(appId)) {
            jobj.put("appID", appId);
        }
        if (!TextUtils.isEmpty(authName)) {
            jobj.put("authName", authName);
        }

        if (!TextUtils.isEmpty(this.stSign)) {
            jobj.put("stSign", this.stSign);
        }

        // The five device keys are written unconditionally. A setter given null makes
        // JSONObject.put drop that key, because org.json removes a key whose value is null.
        jobj.put("terminalID", terminalId);
        jobj.put("oSType", oSType);
        jobj.put("imei", imei);
        jobj.put("imsi", imsi);
        jobj.put("macId", macId);

        // The numeric fields are always sent, as 0 when never set, so the server sees, for
        // example, denomination 0 rather than a missing key.
        jobj.put("payType", payType);
        jobj.put("denomination", denomination);
        jobj.put("fee", fee);
        jobj.put("feeID", feeID);

        // Card details are added only when non-empty; a payment without a card number simply omits
        // cardID.
        if (!TextUtils.isEmpty(orderDesc)) {
            jobj.put("orderDesc", orderDesc);
        }
        if (!TextUtils.isEmpty(cardType)) {
            jobj.put("cardType", cardType);
        }
        if (!TextUtils.isEmpty(cardId)) {
            jobj.put("cardID", cardId);
        }
        if (!TextUtils.isEmpty(cardPwd)) {
            jobj.put("cardPwd", cardPwd);
        }

        // rsaVer is a fixed string sent with every card payment body.
        jobj.put("rsaVer", "1.0");

        return jobj;
    }

    /**
     * 自定义toString 方法
     */
    @Override
    public String toString() {
        // The summary covers only the device fields, payType, feeID and fee; card number,
        // password, card type, signature and appId are not included.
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
}
