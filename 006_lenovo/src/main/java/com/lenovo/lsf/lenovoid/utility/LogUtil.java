package com.lenovo.lsf.lenovoid.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * Logs to logcat and appends to log.log on external storage when it is mounted.
 */
public class LogUtil {
	static final String TAG = LogUtil.class.getSimpleName();

	/**
	 * Mask of enabled levels; 0x08 turns on only WARN, so DEBUG and INFO are false.
	 */
	static final int LOGCAT_LEVEL = 0x08;
	static final int FILE_LOG_LEVEL = 0x02;
	static final int LOG_LEVEL_ERROR = 0x10;
	static final int LOG_LEVEL_WARN = 0x08;
	static final int LOG_LEVEL_INFO = 0x04;
	static final int LOG_LEVEL_DEBUG = 0x02;

	public static final boolean DEBUG = (LOGCAT_LEVEL & LOG_LEVEL_DEBUG) != 0;
	public static final boolean INFO = (LOGCAT_LEVEL & LOG_LEVEL_INFO) != 0;
	public static final boolean WARN = (LOGCAT_LEVEL & LOG_LEVEL_WARN) != 0;
	/**
	 * Always on, whatever LOGCAT_LEVEL holds.
	 */
	public static final boolean ERROR = true;

	static final String LOG_FILE_NAME = "log.log";
	/**
	 * %tF and %tT each take one date argument, which is why write passes date twice.
	 */
	static final String LOG_ENTRY_FORMAT = "[%tF %tT][%s][%s]%s";

	public static String PRO_NAME = "lenovoID";
	static PrintStream logStream;
	static boolean initialized = false;

	private LogUtil() {
	}

	/**
	 * Use the default tag.
	 */
	public static void d(String msg) {
		d(getTagInternal(), msg);
	}

	/**
	 * Debug Log.
	 * 
	 * @param tag
	 *            TAG of this Log
	 * @param msg
	 *            Message of this Log
	 */
	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, msg);
			write("D", tag, msg, null);
		}
	}

	/**
	 * Debug Log.
	 * 
	 * @param tag
	 *            TAG of this Log
	 * @param msg
	 *            Message of this Log
	 * @param t
	 *            Exception to be printed.
	 */
	public static void d(String tag, String msg, Throwable t) {
		d(tag, msg + "\n" + getStackTraceString(t));
	}

	/**
	 * Use the default tag.
	 */
	public static void i(String msg) {
		i(getTagInternal(), msg);
	}

	/**
	 * Info Log.
	 * 
	 * @param tag
	 *            TAG of this Log
	 * @param msg
	 *            Message of this Log
	 */
	public static void i(String tag, String msg) {
		if (INFO) {
			android.util.Log.i(tag, msg);
			write("I", tag, msg, null);
		}
	}

	/**
	 * Info Log.
	 * 
	 * @param tag
	 *            TAG of this Log
	 * @param msg
	 *            Message of this Log
	 * @param t
	 *            Exception to be printed.
	 */
	public static void i(String tag, String msg, Throwable t) {
		i(tag, msg + "\n" + getStackTraceString(t));
	}

	/**
	 * Use the default tag.
	 */
	public static void w(String msg) {
		w(getTagInternal(), msg);
	}

	/**
	 * Warning Log.
	 * 
	 * @param tag
	 *            TAG of this Log
	 * @param msg
	 *            Message of this Log
	 */
	public static void w(String tag, String msg) {
		if (WARN) {
			// The prefix appears in logcat only; the file entry gets the plain message.
			android.util.Log.w(tag, "idididid    " + msg);
			write("W", tag, msg, null);
		}
	}

	/**
	 * Warning Log.
	 * 
	 * @param tag
	 *            TAG of this Log
	 * @param msg
	 *            Message of this Log
	 * @param t
	 *            Exception to be printed.
	 */
	public static void w(String tag, String msg, Throwable t) {
		w(tag, msg + "\n" + getStackTraceString(t));
	}

	/**
	 * Use the default tag.
	 */
	public static void e(String msg) {
		e(getTagInternal(), msg);
	}

	/**
	 * Use the default tag.
	 */
	public static void e(Throwable t) {
		e(getTagInternal(), getStackTraceString(t));
	}

	/**
	 * Error Log.
	 * 
	 * @param tag
	 *            TAG of this Log
	 * @param msg
	 *            Message of this Log
	 */
	public static void e(String tag, String msg) {
		if (ERROR) {
			android.util.Log.e(tag, "idididid    " + msg);
			write("E", tag, msg, null);
		}
	}

	/**
	 * Error Log.
	 * 
	 * @param tag
	 *            TAG of this Log
	 * @param msg
	 *            Message of this Log
	 * @param t
	 *            Exception to be printed.
	 */
	public static void e(String tag, String msg, Throwable t) {
		e(tag, msg + "\n" + getStackTraceString(t));
	}

	/**
	 * Utility method to transfer Throwable into a string.
	 * 
	 * @param e
	 *            Exception to be transferred.
	 * @return String representation of the Exception.
	 */
	private static String getStackTraceString(Throwable e) {
		StringBuffer sb = new StringBuffer();
		Throwable t = e;

		// Walks the whole cause chain, printing each throwable followed by its frames.
		while (t != null) {
			StackTraceElement[] elements = t.getStackTrace();
			sb.append(t.toString() + "\n");

			for (int i = 0; i < elements.length; i++) {
				sb.append("\tat ").append(elements[i].toString()).append("\n");
			}

			t = t.getCause();
		}

		return sb.toString();
	}

	/**
	 * Each call retries init, so file logging can resume once storage returns.
	 */
	private static void write(String level, String tag, String msg, Throwable t) {

		init();

		// After a stream error, initialized is cleared so the next call reopens the file; this
		// entry is dropped.
		if (logStream == null || logStream.checkError()) {
			synchronized (LogUtil.class) {
				LogUtil.initialized = false;

			}
			return;
		}

		Date date = new Date();
		logStream.printf(LOG_ENTRY_FORMAT, date, date, level, tag, msg);
		logStream.println();

		if (t != null) {
			logStream.print(getStackTraceString(t));
			logStream.println();
		}
	}

	/**
	 * Runs only once it succeeds; a missing SD card leaves it uninitialized, so it is tried again
	 * on the next log call.
	 */
	public synchronized static void init() {
		if (initialized)
			return;

		try {
			File root = getSDRootFile();
			if (root == null)
				return;

			File file = new File(root, LOG_FILE_NAME);

			if (file.exists()) {
				// 2 MiB; a larger file is deleted and logging starts on a new one.
				final long MAX_LOG_FILE_SIZE = 2 * 1024 * 1024;
				if (file.length() > MAX_LOG_FILE_SIZE) {
					file.delete();
				}
			}
			file.createNewFile();

			Log.d(TAG, " : Log to file : " + file);

			// Closes the old stream before reopening, so a retry does not leak a descriptor.
			if (logStream != null)
				logStream.close();

			// Opens in append mode with autoflush, so each println reaches the file.
			logStream = new PrintStream(new FileOutputStream(file, true), true);
			initialized = true;

		} catch (Exception e) {
			Log.e(TAG, "init log stream failed", e);

		}
	}

	public static boolean isSdCardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static File getSDRootFile() {
		if (isSdCardAvailable())
			return Environment.getExternalStorageDirectory();
		return null;
	}

	private static String getTagInternal() {
		return PRO_NAME;
	}
}
