/*
 * Mutable holder for one application's client id, client secret and callback URL, filled through
 * setters and read back through getters. Nothing is validated, so each field stays null until it
 * is set, and null can also be stored explicitly.
 */
package com.lenovo.lsf.lenovoid.network;

/**
 * APP对应的信息
 * 
 * 
 */
public final class AppKeyInfo {

    /**
     * 客户端ID
     */
    private String clientId;

    /**
     * 客户端安全码
     */
    private String clientSecret;

    /**
     * Callback URL kept next to the credentials; setCallbackUrl stores any string as given,
     * without checking its format.
     */
    private String callbackUrl;

    /*
     * 获取客户端ID
     */
    public final String getClientId() {
        return clientId;
    }

    /*
     * 设置客户端ID
     */
    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /*
     * 获取客户端安全码
     */
    public final String getClientSecret() {
        return clientSecret;
    }

    /*
     * 设置客户端安全码
     */
    public final void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public final String getCallbackUrl() {
        return callbackUrl;
    }

    public final void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
