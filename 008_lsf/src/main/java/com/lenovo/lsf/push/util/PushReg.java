/*
 * Keeps every app's push registration as one JSON array string under a single key of the
 * lsf_push_reg preferences file, beside the int settings that PushRegData stores there. Each
 * changing method reads the whole array, edits it in memory and writes all of it back. The public
 * methods that touch the array are static synchronized on PushReg, or reach the stored string only
 * through readRegInfo, so within one process these read-modify-write cycles do not interleave.
 * Entries are matched by sid and package name. Tickets are kept per package, and the highest
 * realtime level among the entries picks the alarm type.
 */
package com.lenovo.lsf.push.util;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.lsf.push.PushSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The registrations of the apps that use this push engine (one JSON object each: sid,
 * package_name, receiver_name, engine_code, realtime_level, pt, expired) and the engine settings
 * that PushSDK sets through PushRegData.
 */
public class PushReg {
    /**
     * PushRegData writes the STATUS, WIFI_ONLY and INIT_STATUS ints into this same file, and
     * getPushStatus, getWifiOnly and getInitStatus read them back.
     */
    public static final String SP_NAME = "lsf_push_reg";
    private static final String KEY_REG = "reg";

    private PushReg() {
    }

    /**
     * The raw stored array, or "[]" when nothing has been saved yet.
     */
    public static synchronized String readRegInfo(Context context) {
        return new PushSharedPreferences(context, SP_NAME).getString(KEY_REG, "[]");
    }

    /**
     * A stored value that does not parse reads as no registrations, and the next save replaces it.
     */
    private static JSONArray readRegs(Context context) {
        try {
            return new JSONArray(readRegInfo(context));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Replaces the whole stored array. Callers hold the class lock, so no other change can land
     * between their read and this write.
     */
    private static void saveRegs(Context context, JSONArray regs) {
        new PushSharedPreferences(context, SP_NAME).putString(KEY_REG, regs.toString());
    }

    /**
     * Adds or updates the registration that the intent carries; a known sid and package keep
     * their ticket. Returns the registration, or null without a sid or package.
     */
    public static synchronized JSONObject addRegInfo(Context context, Intent intent) {
        String sid = intent.getStringExtra(PushSDK.APPID);
        String pkg = intent.getStringExtra(PushSDK.PACKAGE_NAME);
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(pkg)) {
            return null;
        }
        JSONArray regs = readRegs(context);
        JSONObject reg = null;
        // There is no break, so if two entries share sid and package, the last one is the one
        // updated.
        for (int i = 0; i < regs.length(); i++) {
            JSONObject j = regs.optJSONObject(i);
            if (sid.equals(j.optString(PushSDK.APPID)) && pkg.equals(j.optString(PushSDK.PACKAGE_NAME))) {
                reg = j;
            }
        }
        try {
            if (reg == null) {
                reg = new JSONObject();
                regs.put(reg);
            }
            // Only these five fields are written, so an existing entry keeps its pt and expired.
            // For example, re-registering sid A for package p with realtime level 1 leaves A's
            // ticket in place and sets the level to 1. Missing int extras store 0.
            reg.put(PushSDK.APPID, sid);
            reg.put(PushSDK.PACKAGE_NAME, pkg);
            reg.put(PushSDK.RECEIVER_NAME, intent.getStringExtra(PushSDK.RECEIVER_NAME));
            reg.put(PushSDK.ENGINE_CODE, intent.getIntExtra(PushSDK.ENGINE_CODE, 0));
            reg.put(PushSDK.REALTIME_LEVEL, intent.getIntExtra(PushSDK.REALTIME_LEVEL, 0));
        } catch (JSONException e) {
            return null;
        }
        // Saved only after every put succeeded. A JSONException returns null and leaves the stored
        // array unchanged.
        saveRegs(context, regs);
        return reg;
    }

    /**
     * Rebuilds the array without the entries that match both sid and pkg. optString never returns
     * null, so a null sid or pkg matches nothing and every entry is kept.
     */
    public static synchronized void removeRegInfo(Context context, String sid, String pkg) {
        JSONArray regs = readRegs(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < regs.length(); i++) {
            JSONObject j = regs.optJSONObject(i);
            if (!(j.optString(PushSDK.APPID).equals(sid) && j.optString(PushSDK.PACKAGE_NAME).equals(pkg))) {
                kept.put(j);
            }
        }
        saveRegs(context, kept);
    }

    /**
     * Returns the first entry with this sid, whatever its package, or null. The entry is parsed
     * fresh from the stored string, so editing it does not change the stored data.
     */
    public static synchronized JSONObject getRegBySid(Context context, String sid) {
        JSONArray regs = readRegs(context);
        for (int i = 0; i < regs.length(); i++) {
            JSONObject j = regs.optJSONObject(i);
            if (j.optString(PushSDK.APPID).equals(sid)) {
                return j;
            }
        }
        return null;
    }

    /** The sid of the package's registration, or null. */
    public static synchronized String getAppId(Context context, String pkg) {
        JSONArray regs = readRegs(context);
        for (int i = 0; i < regs.length(); i++) {
            JSONObject j = regs.optJSONObject(i);
            if (j.optString(PushSDK.PACKAGE_NAME).equals(pkg)) {
                return j.optString(PushSDK.APPID);
            }
        }
        return null;
    }

    /** Keeps the ticket and its expiry time (milliseconds) of the package's registrations. */
    public static synchronized void updatePT(Context context, String pkg, String pt, String expired) {
        // Every entry of pkg gets the ticket. The expiry is trimmed and parsed as a long, so "
        // 123456 " is stored as 123456. Nothing is saved when a put fails.
        JSONArray regs = readRegs(context);
        try {
            for (int i = 0; i < regs.length(); i++) {
                JSONObject j = regs.optJSONObject(i);
                if (j.optString(PushSDK.PACKAGE_NAME).equals(pkg)) {
                    j.put(PushSDK.PT, pt);
                    j.put(PushSDK.EXPIRED, Long.parseLong(expired.trim()));
                }
            }
        } catch (JSONException e) {
            return;
        }
        saveRegs(context, regs);
    }

    public static synchronized void clearTickets(Context context) {
        JSONArray regs = readRegs(context);
        for (int i = 0; i < regs.length(); i++) {
            JSONObject j = regs.optJSONObject(i);
            // With pt and expired gone from every entry, getOutdatedApps then lists every sid.
            j.remove(PushSDK.PT);
            j.remove(PushSDK.EXPIRED);
        }
        saveRegs(context, regs);
    }

    /** The sids, comma separated, whose ticket is missing or expires within maxExpired ms. */
    public static synchronized String getOutdatedApps(Context context, long maxExpired) {
        JSONArray regs = readRegs(context);
        // Example: now = 1,000,000 and maxExpired = 60,000 give limit 1,060,000. An entry expiring
        // at 1,050,000 is listed, and one expiring at 1,070,000 is not.
        long limit = System.currentTimeMillis() + maxExpired;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < regs.length(); i++) {
            JSONObject j = regs.optJSONObject(i);
            // A missing expired reads as 0 and is below any current limit, so such an entry is
            // always listed.
            if (TextUtils.isEmpty(j.optString(PushSDK.PT)) || j.optLong(PushSDK.EXPIRED, 0) < limit) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(j.optString(PushSDK.APPID));
            }
        }
        return sb.toString();
    }

    public static boolean isRegEmpty(Context context) {
        return readRegs(context).length() == 0;
    }

    /**
     * Highest realtime level over all entries, never below 0. An empty list gives 0.
     */
    private static int getRealtimeLevel(Context context) {
        JSONArray regs = readRegs(context);
        int level = 0;
        for (int i = 0; i < regs.length(); i++) {
            level = Math.max(level, regs.optJSONObject(i).optInt(PushSDK.REALTIME_LEVEL, 0));
        }
        return level;
    }

    /** Whether a registered app asks for real-time messages. */
    public static boolean isRealTimePoll(Context context) {
        return getRealtimeLevel(context) > 0;
    }

    /** Whether the engine serves real-time apps: it polls often and keeps polling. */
    public static boolean isHighLevelEngine(Context context) {
        // True when at least one registration has a realtime level above 0.
        return getRealtimeLevel(context) > 0;
    }

    /** Real-time engines wake the device for their alarms. */
    public static int getAlarmType(Context context) {
        // Example: levels 0 and 2 give a maximum of 2, so RTC_WAKEUP. An empty list gives RTC.
        return isHighLevelEngine(context) ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
    }

    /**
     * The package that runs the engine. Since Android M each app keeps its own registrations in
     * private files, so each app is its own engine.
     */
    public static String getEnginePkg(Context context) {
        return context.getPackageName();
    }

    public static int getPushStatus(Context context) {
        // Unset reads as 1. A STATUS of 0 is the value that makes PushRegData send the switch-off
        // action.
        return new PushSharedPreferences(context, SP_NAME).getInt(PushSDK.STATUS, 1);
    }

    public static int getWifiOnly(Context context) {
        // 1 means wifi only, as PushUtil.isDataLimit reads it. Unset reads as 0.
        return new PushSharedPreferences(context, SP_NAME).getInt(PushSDK.WIFI_ONLY, 0);
    }

    public static boolean getInitStatus(Context context) {
        // True only when INIT_STATUS is exactly 1. Unset counts as false.
        return new PushSharedPreferences(context, SP_NAME).getInt(PushSDK.INIT_STATUS, 0) == 1;
    }
}
