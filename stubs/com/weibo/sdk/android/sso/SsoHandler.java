/*
 * Stand-in for the Weibo single sign-on handler (com.weibo.sdk.android.sso): no Weibo client or
 * server here. It refuses every authorization (WeiboAuthListener.onError) unless a test's own
 * call to answerNextAuthorize set the uid and access token that the next one hands on.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
    private static String nextUid;
    private static String nextAccessToken;

    private final Weibo weibo;

    public SsoHandler(Activity activity, Weibo weibo) {
        this.weibo = weibo;
    }

    /** Test hook: the next authorization succeeds once with these values. */
    public static synchronized void answerNextAuthorize(String uid, String accessToken) {
        nextUid = uid;
        nextAccessToken = accessToken;
    }

    public void authorize(WeiboAuthListener listener) {
        authorize(listener, null);
    }

    /**
     * Answers at once on this thread; the SDK opens the Weibo client first.
     */
    public void authorize(WeiboAuthListener listener, String packageName) {
        String uid;
        String token;
        synchronized (SsoHandler.class) {
            uid = nextUid;
            token = nextAccessToken;
            nextUid = null;
            nextAccessToken = null;
        }
        if (token == null) {
            listener.onError("authorization refused: no Weibo sign-in here (app " + weibo.getAppKey() + ")");
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", token);
        // A fixed one-day expiry; the SDK hands on the expiry that the Weibo server gave.
        values.putString("expires_in", "86400");
        listener.onComplete(values);
    }

    /** No sign-in activity runs here, so there is no result to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
