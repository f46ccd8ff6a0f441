/*
 * A plain holder whose fields are each set on their own through setters; only userId can be read
 * back through this class, and verified stays false until it is set.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * The identity info of an account as the server gives it, or the error code of the request.
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String deviceID;
    private boolean verified;
    private String location;
    private BindInfo bindAccount;
    private String error;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBindAccount(BindInfo bindAccount) {
        this.bindAccount = bindAccount;
    }

    public void setError(String error) {
        this.error = error;
    }
}
