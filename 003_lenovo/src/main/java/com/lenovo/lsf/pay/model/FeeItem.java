/*
 * Holds one billing point (ID, name, tip, type and price) as parsed from a server JSON object.
 * parseJson copies each present, non-null key and returns the same instance. No getters or setters
 * are declared in this class.
 */
package com.lenovo.lsf.pay.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费点信息
 */
public class FeeItem implements Serializable {
    /**
     * 计费点ID
     */
    private int feeID;
    /**
     * 计费点名称
     */
    private String feeName;
    /**
     * 计费点提示信息
     */
    private String feeTip;
    /**
     * 计费点类型
     */
    private int feeType;
    /**
     * 计费点金额
     */
    private int price;

    /**
     * 解析属性
     *
     * @param jsonObj 待解析json对象
     */
    public FeeItem parseJson(JSONObject jsonObj) throws JSONException {
        if (null == jsonObj) {
            throw new JSONException("JSONObject is null");
        }

        // A missing or null key leaves the field at 0 or null. A non-numeric value for an int key
        // throws JSONException partway through, after earlier fields are already set.
        if (!jsonObj.isNull("feeID")) {
            feeID = jsonObj.getInt("feeID");
        }
        if (!jsonObj.isNull("feeName")) {
            feeName = jsonObj.getString("feeName");
        }
        if (!jsonObj.isNull("feeTip")) {
            feeTip = jsonObj.getString("feeTip");
        }
        if (!jsonObj.isNull("feeType")) {
            feeType = jsonObj.getInt("feeType");
        }
        if (!jsonObj.isNull("price")) {
            price = jsonObj.getInt("price");
        }

        return this;
    }
}
