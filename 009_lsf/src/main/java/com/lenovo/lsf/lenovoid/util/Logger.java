/*
 * Each method passes straight to android.util.Log at one fixed level, with no level check or
 * filtering of its own.
 */
package com.lenovo.lsf.lenovoid.util;

import android.util.Log;

/**
 * Log calls of this release: debug, info and log go to logcat's debug and info levels, warn and
 * error to its warn and error levels, with the throwable when one is given.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * d and debug behave the same.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * i, info and log all write at info level.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * The throwable's stack trace is logged along with the message.
     */
    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
