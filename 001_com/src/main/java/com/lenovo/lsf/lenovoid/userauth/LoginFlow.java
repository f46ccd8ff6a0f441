/*
 * Static entry points that get a service ticket (ST) for the cached user or start a login.
 * startLogin takes the first cached account and, when there is one, runs SingleUserAuthThread.
 * Otherwise launchLoginFlow fails at once if no UI is allowed, asks the system account manager
 * through UserAuthHelper2.getStData2, or opens PsLoginActivity. Results reach the listener through
 * postResultToListener, which moves delivery to the UI thread when the context is an Activity.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Common login flow helper: fetching user id, invoking ST fetch, launching login UI.
 */
public class LoginFlow {

    /**
     * Get user ID from local cache.
     */
    public static String getCachedUserId(Context context) {
        // Only the first cached account is used. A null or empty list gives null, which every
        // caller here treats as no user.
        String[] userIds = DataCache.getInstance().getAccounts(context);
        if (userIds != null && userIds.length > 0) {
            return userIds[0];
        }
        return null;
    }

    /**
     * Try to get cached user ID; if not available, return an error code.
     */
    public static String getUserIdOrError(Context context) {
        String userId = getCachedUserId(context);
        if (userId == null) {
            // The literal code USS-C0202 comes back in place of an id, so a caller can tell the
            // two cases apart only by the value.
            return "USS-C0202";
        }
        return DataCache.getInstance().getUserData(context, "Userid", userId);
    }

    /**
     * Post result to listener, switching to UI thread if needed.
     */
    public static void postResultToListener(Context context, OnSTInfoListener listener, STInfo info) {
        // With an Activity, onFinished is queued on the UI thread, or run at once if the caller is
        // already there. With any other context it runs synchronously on the current thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ListenerResultRunnable(listener, info));
        } else {
            listener.onFinished(info);
        }
    }

    /**
     * Get ST using cached user ID.
     */
    public static STInfo getStWithCachedUser(Context context, String st, boolean forceRefresh) {
        return getStToken(context, st, getCachedUserId(context), null, forceRefresh, null, null);
    }

    public static STInfo getStToken(Context context, String rid, String userId, String appName, boolean forceRefresh, String pkgName, String pubKey) {
        STInfo info;
        // Without a user id no request is made, and the failure carries USS-C0202, the same code
        // getUserIdOrError returns.
        if (userId == null) {
            return UserAuthHelper2.buildStInfo(false, "USS-C0202", null);
        }
        // forceRefresh chooses newStData over getStData. The single returned string becomes the
        // ticket unless Utility.isFailed rejects it, in which case it becomes the error code.
        String st = forceRefresh ? NormalSingleUserAuthHelper.newStData(context, rid, userId, appName, pkgName, pubKey)
                : NormalSingleUserAuthHelper.getStData(context, rid, userId, appName, pkgName, pubKey);
        info = UserAuthHelper2.buildStInfo(!Utility.isFailed(st), st, null);
        if (info.isStinfo()) {
            ErrorManager.getInstance().addError("", context);
        }
        return info;
    }

    /**
     * Start login flow (existing user path). If no user, delegate back to launchLoginFlow.
     */
    public static void startLogin(Context context, String ts, OnSTInfoListener listener, boolean forceRefresh, Bundle bundle) {
        String userId = getCachedUserId(context);
        if (userId == null) {
            launchLoginFlow(context, ts, listener, bundle);
        } else {
            // forceRefresh becomes the thread's noCache flag, and the listener is called later
            // from that thread.
            new SingleUserAuthThread(context, ts, forceRefresh, userId, listener, bundle).start();
        }
    }

    /**
     * Launch login. If auto no-UI is enabled, returns error immediately; uses the system
     * account when usable, otherwise opens the login UI.
     */
    public static void launchLoginFlow(Context context, String tokenType, final OnSTInfoListener listener, Bundle bundle) {
        // bundle must be non-null. Its flag overwrites the static autoNoUi on every call, so the
        // field always holds the latest caller's value; it stays false until the first call.
        autoNoUi = bundle.getBoolean("auto_onekey_login_no_ui_sso", false);
        if (autoNoUi) {
            // The failure's error code is the localized text of the string resource
            // auto_oneKeyLogin_times_more_than_limit, not a USS code.
            int msgId = UssDataHelper.getResourceId(context, "string", "auto_oneKeyLogin_times_more_than_limit");
            STInfo info = UserAuthHelper2.buildStInfo(false, context.getResources().getString(msgId), null);
            postResultToListener(context, listener, info);
            return;
        }

        // When a system Lenovo account is usable, getStData2 runs the request asynchronously in
        // SsoAuthThread with this bundle as its options. LoginResultForwarder then routes the
        // result to the UI thread.
        if (Utility.isLenovoAccountUsable(context)) {
            bundle.putBoolean("auto_onekey_login", false);
            UserAuthHelper2.getStData2(context, tokenType, false, new LoginResultForwarder(context, listener), bundle);
            return;
        }

        // Otherwise PsLoginActivity reports through a static callback, which turns its boolean and
        // string into an STInfo. This path calls the listener directly, without UI-thread
        // dispatch.
        PsLoginActivity.setCallback(new OnAuthenListener() {
            public void onFinished(boolean ret, String data) {
                listener.onFinished(UserAuthHelper2.buildStInfo(ret, data, null));
            }
        });
        Intent intent = new Intent(context, PsLoginActivity.class);
        // 1 << 28 equals Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity when
        // context is not an Activity.
        intent.setFlags(1 << 28);
        bundle.putString("rid", tokenType);
        bundle.putString("source", DeviceInfo2.getUserAgent(context));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Public entry point that starts the login flow.
     */
    public static void launchLogin(Context context, String tokenType, OnSTInfoListener listener, Bundle bundle) {
        launchLoginFlow(context, tokenType, listener, bundle);
    }

    /**
     * Public forwarder to deliver result to listener (with UI thread dispatch).
     */
    public static void notifyResult(Context context, OnSTInfoListener listener, STInfo info) {
        postResultToListener(context, listener, info);
    }

    public static boolean autoNoUi = false;
}
