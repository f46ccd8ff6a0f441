/*
 * Represents one deduction entry in the transaction history. It is filled by parseJson from a
 * server JSON object and shown through getters and two amount formatters. getNegativeAmount and
 * getAmountText share the private formatAmount, which divides the stored integer by 10 and appends
 * V币.
 */
package com.lenovo.lsf.pay.model;

import com.lenovo.lsf.pay.ui2.MoneyUtil;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeductRecord implements Serializable{
    /**
     * 扣款编号
     */
    private String code;
    /**
     * 订单编号
     */
    private String orderId;
    /**
     * 扣除金额
     */
    private int amount;
    /**
     * 扣款时间
     */
    private String createDate;

    /**
     * 格式化outputString ,add "V币"
     * @param value
     * @return
     */
    private String formatAmount(int value){
        // Uses the same steps as ChargeRecord.formatAmount: 35 becomes "3.5" in a locale with a
        // dot separator, then passes through MoneyUtil.trimTrailingZeros, then gets the suffix.
        String moneyStr = MoneyUtil.trimTrailingZeros(
                String.format(Locale.getDefault(),"%1.1f",value/10.0)
        );
        return moneyStr+"V币";
    }

    public String getNegativeAmount(){
        // The minus sign is added as text, independent of the sign of the stored amount.
        return "-"+formatAmount(amount);
    }

    /**
     * get the formatted amount text
     * @return
     */
    public String getAmountText(){
        return formatAmount(amount);
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * 解析属性
     *
     * @param jsonObj 待解析json对象
     */
    public DeductRecord parseJson(JSONObject jsonObj) throws JSONException {
        if (null == jsonObj) {
            throw new JSONException("JSONObject is null");
        }

        // Absent or null keys keep the previous value; amount stays 0 on a fresh object.
        if (!jsonObj.isNull("amount")) {
            amount = jsonObj.getInt("amount");
        }
        if (!jsonObj.isNull("code")) {
            code = jsonObj.getString("code");
        }
        if (!jsonObj.isNull("orderId")) {
            orderId = jsonObj.getString("orderId");
        }

        if (!jsonObj.isNull("createDate")) {
            createDate = jsonObj.getString("createDate");
        }

        return this;
    }
}
