/*
 * Static wrapper over android.util.Log with one volatile switch, enabled, which setLogEnabled
 * flips at run time. The one-argument methods log under TAG with a prefix, and the two-argument
 * ones log under the caller's tag. debug, verbose, info and warn write only while enabled; error
 * always writes. trace, instruction, header and separator add no prefix.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.util.Log;

/**
 * 统计SDK的日志。带 tag 的调试日志和无 tag 的状态日志（写在 "AnalyticsTrackerLog" 下，
 * 以 [call]、[status]、[info]、[warning]、[error] 开头）只在 showLog(true) 后输出；错误总是输出。
 */
public final class Logger {
    public static final String TAG = "AnalyticsTrackerLog";
    /**
     * Volatile, so a change made on one thread takes effect for logging on every other thread.
     */
    public static volatile boolean enabled = false;

    private Logger() {
    }

    public static void setLogEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static boolean isErrorEnabled() {
        return true;
    }

    public static boolean isStackTraceEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        debug(TAG, "[call] " + message);
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void trace(String message) {
        verbose(TAG, message);
    }

    public static void info(String message) {
        info(TAG, "[info] " + message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void notice(String message) {
        info(TAG, "[status] " + message);
    }

    public static void instruction(String message) {
        info(TAG, message);
    }

    public static void header(String message) {
        info(TAG, message);
    }

    public static void separator(String message) {
        info(TAG, message);
    }

    public static void warn(String message) {
        warn(TAG, "[warning] " + message);
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, String.valueOf(message));
        }
    }

    /**
     * Unlike the other levels, errors skip the enabled check and are always written.
     */
    public static void error(String message) {
        Log.e(TAG, "[error] " + message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
