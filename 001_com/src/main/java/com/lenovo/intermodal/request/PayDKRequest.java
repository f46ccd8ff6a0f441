/*
 * Extends a payment request with deduction fields: fee, product id, period count, first deduction
 * date and callback URL. All of them are stored as strings in the inherited parameter map. The
 * number getters parse the value back and fall to 0 when it is missing or unparsable, so
 * checkParam rejects that case with the same test as an explicit zero. Unlike the PayRequest
 * setters, these setters return nothing, so they can't be chained.
 */
package com.lenovo.intermodal.request;

import app.pay.util.LogUtil;

import android.text.TextUtils;

/**
 * 代扣
 */
public class PayDKRequest extends PayRequest {


    /**
     * 代扣金额
     */
    public void deductionFee(long deductionFee) {
        params.put("deductionFee", deductionFee + "");
    }

    public long getDeductionFee() {
        try {
            // Long.parseLong throws NumberFormatException for null as well as for bad text, so an
            // unset fee also ends at 0.
            return Long.parseLong(params.map.get("deductionFee"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 代扣商品Id
     */
    public void productId(String productId) {
        params.put("productId", productId);
    }

    public String getProductId() {
        return params.map.get("productId");
    }

    /**
     * 代扣期数
     */
    public void deductionPeriod(int deductionPeriod) {
        params.put("deductionPeriod", deductionPeriod + "");
    }

    public int getDeductionPeriod() {
        try {
            return Integer.parseInt(params.map.get("deductionPeriod"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 第一次代扣日期
     */
    public void firstDeductionDate(String firstDeductionDate) {
        params.put("firstDeductionDate", firstDeductionDate);
    }

    public String getFirstDeductionDate() {
        return params.map.get("firstDeductionDate");
    }

    /**
     * 代扣回调地址
     */
    public void contractUrl(String contractUrl) {
        // The URL is stored under the key contractNotify, not contractUrl, and getContractUrl
        // reads that same key.
        params.put("contractNotify", contractUrl);
    }

    public String getContractUrl() {
        return params.map.get("contractNotify");
    }

    @Override
    public boolean checkParam() {
        if (getDeductionPeriod() <= 0) {
            LogUtil.log("Check parameters, The deductionPeriod must > 0");
            return false;
        }
        if (TextUtils.isEmpty(getProductId())) {
            LogUtil.log("Check parameters, The productId is null");
            return false;
        }
        if (TextUtils.isEmpty(getContractUrl())) {
            LogUtil.log("Check parameters, The contractNotify is null");
            return false;
        }
        return super.checkParam();
    }

}
