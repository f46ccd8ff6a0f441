/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth): no QQ client or server here. It refuses
 * every login (IUiListener.onError) unless a test's own call to answerNextLogin set the openid
 * and access token that the next login hands on.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String nextOpenId;
    private static String nextAccessToken;

    private final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** Test hook: the next login succeeds once with these values. */
    public static synchronized void answerNextLogin(String openId, String accessToken) {
        nextOpenId = openId;
        nextAccessToken = accessToken;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String openId;
        String token;
        synchronized (Tencent.class) {
            openId = nextOpenId;
            token = nextAccessToken;
            nextOpenId = null;
            nextAccessToken = null;
        }
        // The listener is called at once on this thread, unlike the SDK, whose login opens QQ and
        // answers through the activity's result.
        if (token == null) {
            listener.onError("login refused: no QQ sign-in here (app " + appId + ")");
            return;
        }
        accessToken = token;
        try {
            listener.onComplete(new JSONObject().put("openid", openId).put("access_token", token));
        } catch (JSONException e) {
            listener.onError(e.toString());
        }
    }

    public void logout(Context context) {
        accessToken = null;
    }
}
