/*
 * Builds the order body for a payment. It carries identity, amount and quantity, device details,
 * merchant order data and optional version strings, all set through plain setters before
 * getJSONObject runs.
 */
package com.lenovo.pay.service.message.request;

import lombok.SneakyThrows;

import android.text.TextUtils;

import org.json.JSONObject;

public class OrderRequest extends BaseRequest {
    private String appId;
    /**
     * The device fields have non-null defaults, so their keys are always present even when the
     * caller never sets them. terminalId, imei and imsi default to a string of zeros, and osType
     * and macId default to empty strings.
     */
    private String terminalId = "000000000000000";
    private String osType = "";
    private String imei = "000000000000000";
    private String imsi = "000000000000000";
    private String macId = "";
    private String cpOrderId;
    private String cpPrivate;
    private int fee;
    private int feeId;
    private int quantity;
    private String proName;
    private String notifyUrl;
    /**
     * This value is sent as a string, not a boolean, so callers pass the text "true" or "false".
     */
    private String isUseCash = "false";
    private String cashierVer;
    private String rsaVer;

    public OrderRequest() {
    }

    public void setIsUseCash(String value)
    {
    	isUseCash = value;
    }
    
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setFeeId(int feeId) {
        this.feeId = feeId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setOsType(String osType) {
        this.osType = osType;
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

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpPrivate(String cpPrivate) {
        this.cpPrivate = cpPrivate;
    }


    public void setCashierVer(String cashierVer) {
        this.cashierVer = cashierVer;
    }

    public void setRsaVer(String rsaVer) {
        this.rsaVer = rsaVer;
    }

    @SneakyThrows
    public JSONObject getJSONObject() {
        JSONObject bodyObj = new JSONObject();
        if (!TextUtils.isEmpty(appId)) {
            bodyObj.put("appID", appId);
        }
        if (!TextUtils.isEmpty(authName)) {
            bodyObj.put("authName", authName);
        }
        // fee, feeID and quantity are ints and are always sent, as 0 when unset.
        bodyObj.put("fee", fee);
        bodyObj.put("feeID", feeId);
        bodyObj.put("quantity", quantity);

        bodyObj.put("terminalID", terminalId);
        bodyObj.put("oSType", osType);
        bodyObj.put("imei", imei);
        bodyObj.put("imsi", imsi);
        bodyObj.put("macId", macId);

        // These four keys are put without checks. A null value removes the key, so unset values
        // are omitted, while empty strings are sent.
        bodyObj.put("proName", proName);
        bodyObj.put("cpOrderID", cpOrderId);
        bodyObj.put("cpPrivate", cpPrivate);
        bodyObj.put("notifyUrl", notifyUrl);
        bodyObj.put("isNewSdkFlag", "true");
        
        bodyObj.put("isUseCash",isUseCash);
        // Unlike the fields above, cashierVer and rsaVer are left out when null or empty.
        if (!TextUtils.isEmpty(cashierVer)) {
            bodyObj.put("cashierVer", cashierVer);
        }
        if (!TextUtils.isEmpty(rsaVer)) {
            bodyObj.put("rsaVer", rsaVer);
        }

        return bodyObj;
    }

    @Override
    public String toString() {
        String retString = "";
        retString = "terminalID:\"" + terminalId + "\"";
        retString += ",oSType:\"" + osType + "\"";
        retString += ",imei:\"" + imei + "\"";
        retString += ",imsi:\"" + imsi + "\"";
        retString += ",macId:\"" + macId + "\"";
        retString += ",feeID:" + feeId;
        retString += ",fee:" + fee;
        return retString;
    }
}
