/*
 * A plain mutable holder. errFlag is a public field that callers read and write directly, and the
 * other values go through setters. Only resultData and username can be read back through this
 * class.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * The result of a login: on success (errFlag false) the ticket in resultData and the user name;
 * on failure the error code in resultData.
 */
public class LoginResultInfo {
    /**
     * False by default, so a new instance reads as a success until a failure sets it.
     */
    public boolean errFlag;
    /**
     * Its meaning depends on errFlag, so a caller must check errFlag before treating this value as
     * a ticket.
     */
    private String resultData;
    private String username;
    private String tgtData;
    private String ttl;
    private String userId;
    private String screenName;
    private String profileUrl;

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTgtData(String tgtData) {
        this.tgtData = tgtData;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
