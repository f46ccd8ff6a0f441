/*
 * A plain holder set field by field; getUserId reads accountId, so the getter and the setter have
 * different names but refer to the same field.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * The identity info of an account (JsonResponseParser.parseIdentityInfo) and the auth data kept
 * with it.
 */
public class AuthInfo {
    private String accountId;
    private String userName;
    private String deviceId;
    private boolean verified;
    private String location;
    private BindInfo bindInfo;
    private String authData;

    public String getUserId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBindInfo(BindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public String getAuthData() {
        return authData;
    }
}
