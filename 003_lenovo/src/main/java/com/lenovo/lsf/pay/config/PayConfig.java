/*
 * Holds payment settings in one eagerly created instance that getInstance returns. Callers set the
 * session token, notify URL, environment and mode through setters; appId and channel are public
 * fields that are written directly.
 */
package com.lenovo.lsf.pay.config;

public class PayConfig {
    private static PayConfig instance = new PayConfig();
    public String appId;
    public String sessionToken;
    public String notifyUrl;
    public int environment;


    public String channel;
    /**
     * mode starts at 1 and changes only through setMode.
     */
    private int mode = 1;


    public static synchronized PayConfig getInstance() {
        return instance;
    }

    public String getSessionToken() {
        return sessionToken;
    }



    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }


    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }


    public void setEnvironment(int environment) {
        this.environment = environment;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }
}
