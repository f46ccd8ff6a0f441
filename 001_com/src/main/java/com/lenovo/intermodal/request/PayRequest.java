/*
 * Holds the fields of a payment order in the inherited parameter map through chainable setters,
 * and checkParam validates them before use. Configuration read from PayApi is checked first, and a
 * missing value there throws. A missing order field only logs and returns false, so callers must
 * handle both outcomes. Amounts are kept as decimal strings and parsed back when checked.
 */
package com.lenovo.intermodal.request;

import app.pay.flow.PayApi;
import app.pay.util.LogUtil;

import android.text.TextUtils;

public class PayRequest extends BaseRequest {

    public static final long serialVersionUID = 1L;

    public PayRequest timeStamp(String timeStamp) {
        params.put("timestamp", timeStamp);
        return this;

    }

    public PayRequest nonce(String nonce) {
        params.put("nonce", nonce);
        return this;

    }

    public PayRequest attach(String attach) {
        params.put("attach", attach);
        return this;
    }

    public String getAttach() {
        return params.map.get("attach");
    }

    public PayRequest goodsName(String goodsName) {
        params.put("goodsName", goodsName);
        return this;
    }

    /**
     * The description is stored under the key goodsDec, not goodsDesc.
     */
    public PayRequest goodsDesc(String goodsDesc) {
        params.put("goodsDec", goodsDesc);
        return this;
    }

    public PayRequest goodsCode(String goodsCode) {
        params.put("goodsCode", goodsCode);
        return this;
    }

    public String getGoodsCode() {
        return params.map.get("goodsCode");
    }

    public PayRequest mchNo(String mchNo) {
        params.put("mchNo", mchNo);
        return this;
    }

    public String getMchNo() {
        return params.map.get("mchNo");
    }

    public PayRequest payAmount(long payAmount) {
        // Stored as a decimal string, so 100 becomes "100"; getPayAmount parses it back.
        params.put("payAmount", payAmount + "");
        return this;
    }

    public PayRequest payNotify(String payNotify) {
        params.put("payNotify", payNotify);
        return this;
    }

    public String getPayNotify() {
        return params.map.get("payNotify");
    }

    public String getProductCode() {
        return params.map.get("productCode");
    }

    public PayRequest productCode(String productCode) {
        params.put("productCode", productCode);
        return this;
    }

    public PayRequest tradeNo(String tradeNo) {
        params.put("tradeNo", tradeNo);
        return this;
    }

    public String getTradeNo() {
        return params.map.get("tradeNo");
    }

    /**
     * Stays 0 when the key is absent or the text isn't a valid long, since parseLong throws in
     * both cases.
     */
    public long getPayAmount() {
        long payAmount = 0L;
        try {
            payAmount = Long.parseLong(params.map.get("payAmount"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payAmount;
    }

    public String getGoodsName() {
        return params.map.get("goodsName");
    }

    /**
     * Order matters. A missing appId, mchId or privateKey throws a RuntimeException that names
     * IntermodalClient.doInit(). Then mchNo, payAmount, goodsName, goodsCode and payNotify are
     * tested in turn, and the first failure returns false. Subclasses call this last, after their
     * own checks.
     */
    public boolean checkParam() {
        // TextUtils.isEmpty treats null and the empty string alike, so an unset id fails the same
        // way as a blank one.
        if (TextUtils.isEmpty(PayApi.appId)) {
            LogUtil.log("Check IntermodalClient.doInit() method, The appId is null");
            throw new RuntimeException("Check IntermodalClient.doInit() method, The appId is null");
        }
        if (TextUtils.isEmpty(PayApi.mchId)) {
            LogUtil.log("Check IntermodalClient.doInit() method, The mchId is null");
            throw new RuntimeException("Check IntermodalClient.doInit() method, The mchId is null");
        }
        if (TextUtils.isEmpty(PayApi.privateKey)) {
            LogUtil.log("Check IntermodalClient.doInit() method, The privateKey is null");
            throw new RuntimeException("Check IntermodalClient.doInit() method, The privateKey is null");
        }
        if (TextUtils.isEmpty(getMchNo())) {
            LogUtil.log("Check parameters, The mchNo is null");
            return false;
        }
        if (getPayAmount() <= 0) {
            LogUtil.log("Check parameters, The payAmount must > 0");
            return false;
        }
        if (TextUtils.isEmpty(getGoodsName())) {
            LogUtil.log("Check parameters, The goodsName is null");
            return false;
        }
        if (TextUtils.isEmpty(getGoodsCode())) {
            LogUtil.log("Check parameters, The goodsCode is null");
            return false;
        }
        if (TextUtils.isEmpty(getPayNotify())) {
            LogUtil.log("Check parameters, The payNotify is null");
            return false;
        }

        return true;
    }

}
