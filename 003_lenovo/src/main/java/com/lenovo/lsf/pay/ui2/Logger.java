/*
 * Logging helpers that write to android.util.Log at debug, info or error level. Each then passes
 * the same level letter, tag and message to the private log method, whose body is empty. The
 * one-argument variants use the fixed tag from defaultTag.
 */
package com.lenovo.lsf.pay.ui2;

import android.util.Log;

public class Logger
{

    static final String TAG = Logger.class.getSimpleName();
    static boolean enabled = false;

    private static String defaultTag()
    {
        return "lenovoID";
    }

    public static void debug(String message)
    {
        debug(defaultTag(), message);
    }

    public static void debug(String tag, String message)
    {
        Log.d(tag, message);
        log("D", tag, message, null);
    }

    public static void info(String tag, String message)
    {
        Log.i(tag, message);
        log("I", tag, message, null);
    }

    public static void error(String message)
    {
        error(defaultTag(), message);
    }

    public static void error(String tag, String message)
    {
        Log.e(tag, message);
        log("E", tag, message, null);
    }

    private static void log(String level, String tag, String message, Throwable throwable)
    {
    }

    private Logger()
    {
    }
}
