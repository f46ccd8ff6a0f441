/*
 * Mutable result of an authentication call, with an access token, a refresh token, a session id
 * and a validity flag. The flag is a public field that is written and read directly, while the
 * tokens go through accessors. Every field is false or null until it is assigned.
 */
package com.lenovo.lsf.lenovoid.network;

/**
 * 认证结果
 * 
 * 
 */
public final class AuthResult {

    /**
     * 验证结果有效标志
     */
    public boolean valid;

    /**
     * 用户认证码
     */
    private String accessToken;

    /**
     * 刷新token
     */
    private String refreshToken;

    /**
     * 票据
     */
    private String sessionId;

    /*
     * 获取用户认证码
     */
    public final String getAccessToken() {
        return accessToken;
    }

    /*
     * 设置用户认证码
     */
    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /*
     * 获取刷新token
     */
    public final String getRefreshToken() {
        return refreshToken;
    }

    /*
     * 设置刷新token
     */
    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /*
     * 获取票据
     */
    public final String getSessionId() {
        return sessionId;
    }
}
