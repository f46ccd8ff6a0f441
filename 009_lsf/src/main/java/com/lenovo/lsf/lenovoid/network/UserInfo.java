/*
 * Mutable user profile holding an id, name, verification flag, device id, location, bound-account
 * details, token and error code, each set and read on its own. Fields stay null, or false for the
 * verification flag, until they are set. toString builds a one-line summary that leaves out the
 * token and error code.
 */
package com.lenovo.lsf.lenovoid.network;

/**
 * 用户信息
 * 
 * 
 */
public final class UserInfo {

    /**
     * 用户编号
     */
    private String userId;
    /**
     * 用户名,包含两种:联想ID名与邮箱名
     */
    private String username;
    /**
     * 用户是否通过验证
     */
    private boolean verified = false;

    /**
     * 设备信息
     */
    private String deviceId;

    /**
     * 地域信息
     */
    private String location;

    /**
     * Bound-account details; toString appends them through BindInfo's own toString, or "null" when
     * they are unset.
     */
    private BindInfo bindAccountInfo;

    /**
     * The token is set and read only through its accessors and is never written into the toString
     * summary.
     */
    private String token;

    private String errorCode;

    /*
     * 获取用户编号
     */
    public final String getUserId() {
        return userId;
    }

    /*
     * 设置用户编号
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /*
     * 获取用户名
     */
    public final String getUsername() {
        return username;
    }

    /*
     * 设置用户名
     */
    public final void setUsername(String username) {
        this.username = username;
    }

    /*
     * 获取是否通过验证
     */
    public final boolean isVerified() {
        return verified;
    }

    /*
     * 设置是否通过验证
     */
    public final void setVerified(boolean verified) {
        this.verified = verified;
    }

    /*
     * 设置设备信息
     */
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /*
     * 获取地域信息
     */
    public final String getLocation() {
        return location;
    }

    /*
     * 设置地域信息
     */
    public final void setLocation(String location) {
        this.location = location;
    }

    public final BindInfo getBindAccountInfo() {
        return bindAccountInfo;
    }

    public final void setBindAccountInfo(BindInfo bindAccountInfo) {
        this.bindAccountInfo = bindAccountInfo;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getToken() {
        return token;
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    @Override
    public final String toString() {

        // StringBuffer.append writes "null" for unset fields, so a fresh object prints "userId =
        // null , Username = null , isVerified = false , ...".
        StringBuffer sb = new StringBuffer();
        sb.append("userId = ").append(userId).append(" , Username = ").append(username).append(" , isVerified = ")
                .append(verified).append(" , deviceId = ").append(deviceId).append(" , location = ").append(location)
                .append(" , bindAccountInfo = ").append(bindAccountInfo);
        return sb.toString();
    }
}
