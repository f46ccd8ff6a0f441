/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android): holds the app key that
 * sso.SsoHandler signs in with.
 */
package com.weibo.sdk.android;

public class Weibo {
    private final String appKey;

    private Weibo(String appKey) {
        this.appKey = appKey;
    }

    public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
        return new Weibo(appKey);
    }

    public String getAppKey() {
        return appKey;
    }
}
