/*
 * Holds the order id, token, merchant id and channel of a charge on one lazily created shared
 * instance, so every caller of getInstance reads and writes the same order data.
 */
package com.lenovo.lsf.pay;

/**
 * The class is use to declares the information of the charge order.
 */
public class PayOrderInfo {

    private String orderId;
    private String token;
    private String merchantId;
    private String channel;
    private static PayOrderInfo instance = null;
    /**
     * Static, so getLastResult returns the same value whichever reference it is called on.
     */
    private static String lastResult;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLastResult() {
        return lastResult;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Synchronized so two threads calling this for the first time at once cannot create two
     * instances.
     */
    public static synchronized PayOrderInfo getInstance() {
        if (instance == null) {
            instance = new PayOrderInfo();
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private PayOrderInfo() {

    }

}
