/*
 * Parses an order description given as JSON text into read-only fields. Only appId is required. A
 * missing appId, or a value of the wrong type under any key, throws JSONException; that exception
 * is caught and printed, parsed stays false, and fields filled before the failure keep their
 * values. Optional keys that are absent or JSON null keep their defaults: empty strings for appId,
 * appKey, orderDesc, st and stEncryptKey, 0 for the numbers, and null for the rest.
 */
package com.lenovo.lsf.pay.ui2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderInfo {
    private String accountName;
    private String appId = "";
    private String appKey = "";
    private String smsAppId;
    private String smsMerId;
    private int fee = 0;
    private int needCharge = 0;
    private String orderDesc = "";
    private String cpOrderId;

    /**
     * @return the needCharge
     */
    public int getNeedCharge() {
        return needCharge;
    }

    private boolean parsed = false;

    /**
     * @return the appKey
     */
    public String getAppKey() {
        return appKey;
    }

    private String st = "";

    private String stEncryptKey = "";

    private int balance = 0;

    /**
     * @return the orderDesc
     */
    public String getOrderDesc() {
        return orderDesc;
    }

    /**
     * @return the cpOrderId
     */
    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * @return the appId
     */
    public String getAppId() {
        return appId;
    }

    public boolean isParsed() {
        return parsed;
    }

    /**
     * Null or empty text skips parsing, so parsed stays false and every field keeps its default.
     */
    public OrderInfo(String text) {
        if (!TextUtils.isEmpty(text)) {
            JSONTokener jsonParser = new JSONTokener(text);

            try {
                // The text must begin with a JSON object, because the result of nextValue is cast
                // to JSONObject.
                JSONObject root = (JSONObject) jsonParser.nextValue();
                // appId is read first with getString, so if it is missing, no other field is read.
                this.appId = root.getString("appId");
                if (!root.isNull("fee")) {
                    this.fee = root.getInt("fee");
                }
                if (!root.isNull("needCharge")) {
                    this.needCharge = root.getInt("needCharge");
                }
                if (!root.isNull("orderDesc")) {
                    this.orderDesc = root.getString("orderDesc");
                }
                // The JSON key is cpOrderID, with a capital D, while the field is cpOrderId.
                if (!root.isNull("cpOrderID")) {
                    this.cpOrderId = root.getString("cpOrderID");
                }
                if (!root.isNull("appKey")) {
                    this.appKey = root.getString("appKey");
                }
                if (!root.isNull("st")) {
                    this.st = root.getString("st");
                }
                // The value is read from the key stEncrptKey exactly as it is written there.
                if (!root.isNull("stEncrptKey")) {
                    this.stEncryptKey = root.getString("stEncrptKey");
                }
                if (!root.isNull("balance")) {
                    this.balance = root.getInt("balance");
                }
                if (!root.isNull("accountName")) {
                    this.accountName = root.getString("accountName");
                }

                if (!root.isNull("smsAppId")) {
                    this.smsAppId = root.getString("smsAppId");
                }

                if (!root.isNull("smsMerId")) {
                    this.smsMerId = root.getString("smsMerId");
                }
                // This is set only after every key has been read without error, and isParsed
                // reports it.
                this.parsed = true;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getStEncryptKey() {
        return stEncryptKey;
    }

    public String getSt() {
        return st;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getSmsAppId() {
        return smsAppId;
    }

    public String getSmsMerId() {
        return smsMerId;
    }
}
