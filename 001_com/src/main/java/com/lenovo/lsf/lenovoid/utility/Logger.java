/*
 * Every call goes straight to android.util.Log. The short names (d, i, e), the log-prefixed names
 * and notice are aliases that end in the level methods, so each message is written at exactly one
 * priority.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.util.Log;

/**
 * The account centre's log: each level under the names that its callers use, to logcat.
 */
public class Logger {

	/** Whether callers build their debug messages at all. */
	public static boolean debugEnabled = true;

	/**
	 * The constructor is private, so the class is only used through its static methods.
	 */
	private Logger() {
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void logVerbose(String tag, String msg) {
		verbose(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	/**
	 * log writes at debug priority, not at info.
	 */
	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Throwable t) {
		Log.i(tag, msg, t);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		info(tag, msg);
	}

	/**
	 * notice has no level of its own and writes at info priority.
	 */
	public static void notice(String tag, String msg) {
		info(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		error(tag, msg, t);
	}

	/**
	 * logException writes at error priority and includes the stack trace of t.
	 */
	public static void logException(String tag, String msg, Throwable t) {
		error(tag, msg, t);
	}
}
