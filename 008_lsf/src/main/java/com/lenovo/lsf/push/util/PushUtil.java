/*
 * Gives the push engine its network, server address and state helpers, and sends results to apps.
 * getNet classifies the active connection, and isDataLimit combines it with the on/off switch kept
 * in lsf_push_state and the wifi-only setting kept by PushReg. The same state file holds the daily
 * poll count. Registration checks go through PushReg, and ticket results reach an app as explicit
 * broadcasts to a named receiver.
 */
package com.lenovo.lsf.push.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lenovo.lsf.constant.Constant;
import com.lenovo.lsf.lds.PsServerInfo;
import com.lenovo.lsf.push.log.PushLog;

import java.util.Set;

/**
 * Network, server address, engine state and the broadcasts to the registered apps.
 */
public class PushUtil {
    /**
     * A separate file from PushReg's lsf_push_reg, holding the switch and the daily poll count.
     */
    private static final String SP_STATE = "lsf_push_state";
    private static final String KEY_SWITCH = "lsf_switch";
    private static final String KEY_DAY_POLL = "lsf_day_poll_count";

    private PushUtil() {
    }

    /** "wifi", "mobile" (any other connected network), or "" offline. */
    public static String getNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Every connected type other than TYPE_WIFI, ethernet included, counts as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean hasNet(Context context) {
        return !TextUtils.isEmpty(getNet(context));
    }

    /** The push server, from the address lookup (service "psb"). */
    public static String getPushUrl(Context context, boolean isApk) {
        return PsServerInfo.queryServerUrl(context, "psb");
    }

    /** The server that takes the reports: the push server. */
    public static String getReportUrl(Context context) {
        return getPushUrl(context, AppUtil.isApk(context.getPackageName()));
    }

    /** A string resource of this app by name, or "" when it has none. */
    public static String getString(Context context, String name) {
        // getIdentifier gives 0 when no string resource has this name.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static void setSwitch(Context context, boolean on) {
        new PushSharedPreferences(context, SP_STATE).putBoolean(KEY_SWITCH, on);
    }

    /** No data may be used: push is switched off, or it is wifi only and the device is not. */
    public static boolean isDataLimit(Context context) {
        // An unset switch counts as on.
        boolean on = new PushSharedPreferences(context, SP_STATE).getBoolean(KEY_SWITCH, true);
        boolean wifiOnly = PushReg.getWifiOnly(context) == 1;
        // Example: the switch is on and wifi-only is 1. On a mobile network this returns true, and
        // on wifi it returns false.
        return !on || (wifiOnly && !"wifi".equals(getNet(context)));
    }

    public static long getDayPollCount(Context context) {
        return new PushSharedPreferences(context, SP_STATE).getLong(KEY_DAY_POLL, 0L);
    }

    public static void setDayPollCount(Context context, long count) {
        new PushSharedPreferences(context, SP_STATE).putLong(KEY_DAY_POLL, count);
    }

    public static boolean isEnableSDAC(Context context) {
        // True when Constant.ENABLE_SDAC is "true" in any letter case.
        return "true".equalsIgnoreCase(Constant.ENABLE_SDAC);
    }

    /** Whether some app is registered and every registered app holds a ticket. */
    public static boolean isAllRegistered(Context context) {
        // With a margin of 0, every entry must hold a ticket whose expiry is not earlier than now.
        // An empty registration list gives false.
        return !PushReg.isRegEmpty(context) && TextUtils.isEmpty(PushReg.getOutdatedApps(context, 0));
    }

    /** Sends a message to the app named by the intent's category. */
    public static void sendBroadcastToApp(Context context, Intent intent, int engineCode) {
        Set<String> categories = intent.getCategories();
        if (categories != null && !categories.isEmpty()) {
            // The first category, in the set's iteration order, becomes the only package that gets
            // the broadcast. Without categories, the broadcast goes to every matching receiver.
            intent.setPackage(categories.iterator().next());
        }
        context.sendBroadcast(intent);
    }

    /** Tells the app's receiver its new push ticket and when it expires. */
    public static void sendSuccessBroadcast(Context context, String pkg, String receiverName,
            String pt, String expired, int engineCode) {
        Intent intent = new Intent();
        intent.putExtra("result", "SUCCESS");
        intent.putExtra("push_ticket", pt);
        intent.putExtra("expired", expired);
        sendToReceiver(context, intent, pkg, receiverName);
    }

    /** Tells the app's receiver that it got no push ticket, and why. */
    public static void sendFailBroadcast(Context context, String pkg, String receiverName,
            String error, int engineCode) {
        Intent intent = new Intent();
        // An empty or null error is reported as "UNKNOWN".
        intent.putExtra("result", TextUtils.isEmpty(error) ? "UNKNOWN" : error);
        sendToReceiver(context, intent, pkg, receiverName);
    }

    private static void sendToReceiver(Context context, Intent intent, String pkg, String receiverName) {
        // Without a package and receiver there is no explicit target, so the result is only logged
        // and nothing is sent.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(receiverName)) {
            PushLog.i(context, "PushUtil", "no receiver for " + pkg);
            return;
        }
        // An explicit component, so only that receiver of that package gets the result.
        intent.setClassName(pkg, receiverName);
        // Lets the broadcast reach an app that is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
        PushLog.k(context, "PT result " + intent.getStringExtra("result") + " sent to " + pkg);
    }
}
