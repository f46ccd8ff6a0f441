/*
 * Builds the price-query body. authName and appID are added only when non-empty, goodsPrice is
 * always added, and isNewSdkFlag and cashierVer follow.
 */
package com.lenovo.pay.service.message.request;

import lombok.SneakyThrows;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 查询商品价格。
 */
public class GoodsPriceRequest extends BaseRequest {
    private String appId;
    private int goodsPrice;
    private String cashierVer;

    public GoodsPriceRequest() {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @SneakyThrows
    @Override
    public JSONObject getJSONObject() {
        JSONObject bodyObj = new JSONObject();
        if (!TextUtils.isEmpty(authName))
        {
            bodyObj.put("authName", authName);
        }
        if (!TextUtils.isEmpty(appId)) {
            bodyObj.put("appID", appId);
        }
        // goodsPrice is sent even if setGoodsPrice was never called, in which case it is 0.
        bodyObj.put("goodsPrice", goodsPrice);
        bodyObj.put("isNewSdkFlag", "true");

        // org.json removes the key when the value is null, so cashierVer is omitted until it is
        // set. An empty string is still sent.
        bodyObj.put("cashierVer", cashierVer);

        return bodyObj;
    }

    public void setGoodsPrice(int price) {
        this.goodsPrice = price;
    }

    public void setCashierVer(String cashierVer) {
        this.cashierVer = cashierVer;
    }
}
