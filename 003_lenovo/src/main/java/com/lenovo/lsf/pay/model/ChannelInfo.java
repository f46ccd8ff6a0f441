/*
 * Holds one payment channel's settings as filled from a server JSON object: parseJson copies each
 * present key into the matching field and returns the same instance, and the getters expose the
 * values to callers. Fields keep their initial values (minimum fee 0, discount 100, visible 0,
 * Alipay quick limit 10000) when the JSON lacks a key or holds null, so a partly filled object is
 * normal. The class is Serializable, so instances can be passed around in serialized form.
 */
package com.lenovo.lsf.pay.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付渠道信息
 */
public class ChannelInfo implements Serializable {
    /**
     * 支付通道类型
     * 默认0
     */
    private int type;

    /**
     * 支付通道名称
     */
    private String name;

    /**
     * 支付通道描述
     */
    private String description;

    /**
     * 支持的最小金额
     * 默认0
     */
    private int minFee = 0;

    /**
     * 支持的金额倍数
     * 默认0
     */
    private int feeRate;

    /**
     * 折扣
     * 默认100
     */
    private int discount = 100;

    /**
     * 英文名称
     */
    private String enName;

    /**
     * 繁体名称
     */
    private String twName;

    /**
     * 支付通道是否可见
     * 默认0
     */
    private int visible = 0;

    /**
     * 支付宝支付时最大单笔支付金额
     * 默认10000
     */
    private int maxAliQuickAmount = 10000;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMinFee() {
        return minFee;
    }

    public int getVisible() {
        return visible;
    }

    public int getFeeRate() {
        return feeRate;
    }

    public String getTwName() {
        return twName;
    }

    public String getEnName() {
        return enName;
    }

    /**
     * 解析属性
     *
     * @param jsonObj 待解析json对象
     */
    public ChannelInfo parseJson(JSONObject jsonObj) throws JSONException {
        // A null argument is reported as a JSONException, so callers handle missing and malformed
        // data through the same exception type.
        if (null == jsonObj) {
            throw new JSONException("JSONObject is null");
        }

        // Each key is read only when isNull is false, which in org.json covers both an absent key
        // and an explicit JSON null. getInt still throws JSONException when a present value cannot
        // be read as a number, and fields assigned before the throw keep their new values. Calling
        // parseJson again on the same object overwrites only the keys present in the new JSON.
        if (!jsonObj.isNull("type")) {
            type = jsonObj.getInt("type");
        }
        if (!jsonObj.isNull("name")) {
            name = jsonObj.getString("name");
        }
        if (!jsonObj.isNull("description")) {
            description = jsonObj.getString("description");
        }

        if (!jsonObj.isNull("minFee")) {
            minFee = jsonObj.getInt("minFee");
        }

        if (!jsonObj.isNull("feeRate")) {
            feeRate = jsonObj.getInt("feeRate");
        }

        if (!jsonObj.isNull("discount")) {
            discount = jsonObj.getInt("discount");
        }

        if (!jsonObj.isNull("visible")) {
            visible = jsonObj.getInt("visible");
        }

        if (!jsonObj.isNull("maxAliQuickAmount")) {
            maxAliQuickAmount = jsonObj.getInt("maxAliQuickAmount");
        }

        // 多语言名称
        if (!jsonObj.isNull("enName")) {
            enName = jsonObj.getString("enName");
        }

        if (!jsonObj.isNull("twName")) {
            twName = jsonObj.getString("twName");
        }

        return this;
    }

    @Override
    public String toString() {
        StringBuffer strb = new StringBuffer();
        // The summary leaves out description, enName, twName and maxAliQuickAmount.
        strb.append("Type:").append(type);
        strb.append(" Name:").append(name);
        strb.append(" Discount:").append(discount);
        strb.append(" MinFee:").append(minFee);
        strb.append(" FeeRate:").append(feeRate);
        strb.append(" Visible:").append(visible);

        return strb.toString();
    }

    public int getMaxAliQuickAmount() {
        return maxAliQuickAmount;
    }
}
