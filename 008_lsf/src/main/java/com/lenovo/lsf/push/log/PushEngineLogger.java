/*
 * Gates push-SDK logging behind a static switch that mirrors the lsf_debug_mode setting, and when
 * the switch is on sends each message to logcat and to a UTF-8 file that is appended to.
 * updateLogStatus reloads the switch from settings, and setEnableLog writes it back. The level
 * methods check the switch, prefix the message and call logToFile. logToFile opens the shared
 * PrintStream under the class lock the first time it runs.
 */
package com.lenovo.lsf.push.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lenovo.lsf.common.SettingsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class PushEngineLogger {
	public static final String LOG_PREFIX = "LSF_DEVICE_PUSH:";
	
	public static final String LSF_DEBUG_MODE = "lsf_debug_mode";   //1 enables logging, default 0

    /**
     * Changed only by setEnableLog and updateLogStatus, so it stays false until one of them runs.
     */
    private static boolean enableLogSwitch = false;
    
    /**
     * Returns the cached switch; the context argument is not read.
     */
    public static boolean isEnableLog(Context context){
    	return enableLogSwitch;
    }
    
    public static void setEnableLog(Context c, boolean enableLog){
		// Saves the flag first, so a later updateLogStatus reads back the same value.
		SettingsUtil.putInt(c, LSF_DEBUG_MODE, enableLog ? 1 : 0);
		enableLogSwitch = enableLog;
		PushLog.i(c, "PushEngineLogger.setEnableLog", "ENABLELOG:" + enableLogSwitch);
	}
	
	public static void updateLogStatus(Context context){
		int debug = SettingsUtil.getInt(context, LSF_DEBUG_MODE, 0);
		// Any stored value other than 1, including the default 0 when the setting is absent, turns
		// logging off.
		enableLogSwitch = (debug == 1);
	}
	
    /**
     * Shared by all callers; volatile so that a stream created under the class lock is visible to
     * logToFile.
     */
    volatile static PrintStream printStream = null;
    static boolean initialized = false;

    private static void initLogStream(Context c,String logName){
		synchronized (PushEngineLogger.class) {
			if(initialized == false){
				// Set before the file is opened, so a failed open is not tried again and
				// printStream stays null, which turns off file output.
				initialized = true;
				File f;
				try {
					String logPath = c.getExternalFilesDir(null)+"/"+logName+".log.txt";
					if(SettingsUtil.canWriteSD(c)) {
						// The storage root is used when it is writable; otherwise the file goes in
						// the app's own external files directory.
						logPath = Environment.getExternalStorageDirectory() + "/"+logName+".log.txt";
					}
					f = new File(logPath);
					// Move the log to the backup file if it is too large
					if (f.length() >= 1024 * 1024L) {
						File bak = new File(logPath.replace(".log.txt", ".log.bak"));
						bak.delete();
						f.renameTo(bak);
					}
					Log.d("PushEngineLogger", "initLogStream : " + logPath);
					if(printStream != null) printStream.close();
					
					// Append mode keeps earlier entries, and autoflush true pushes each printf or
					// println out at once.
					FileOutputStream fos = new FileOutputStream(logPath, true);
					printStream = new PrintStream(fos, true, "UTF-8");
				} catch (IOException e) {
					Log.e("PushEngineLogger", "initLogStream : " + e);
					return;
				}
 
			}
		}
		
    }

    private synchronized static void logToFile(Context context, String level,
											   String tag, String msg, Throwable throwable) {
		try {
			if (initialized == false) {
				initLogStream(context, context.getPackageName());
			}
			// checkError stops further writes once the stream has reported an error.
			if (printStream != null && !printStream.checkError()) {
				Date date = new Date();
				// %tF and %tT print the date as year-month-day and the time as
				// hours:minutes:seconds, followed by the level and the tag in brackets.
				printStream.printf("[%tF %tT][%s][%s]%s%n", date, date, level,
						tag, msg);
				if (throwable != null) {
					throwable.printStackTrace(printStream);
					printStream.println();
				}
			}
		} catch (RuntimeException e) {
			Log.e("PushEngineLogger", "logToFile : " + e);
		}
    }
		
    public static boolean isMounted() {
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	public static void error(Context context, String tag, String msg, Throwable tr){
		
		if(isEnableLog(context)){
			msg = LOG_PREFIX + msg;
			Log.e(tag, msg, tr);
			logToFile(context, "E", tag, msg, tr);
		}
	}
	
	public static void info(Context context, String tag, String msg, Throwable tr){
		if(isEnableLog(context)){
			msg = LOG_PREFIX + msg;
			Log.i(tag, msg, tr);
			logToFile(context, "I", tag, msg, tr);
		}
	}
	
	/**
	 * Unlike the other levels, this always writes to logcat at info level; only the file copy
	 * depends on the switch.
	 */
	public static void key(Context context, String tag, String msg, Throwable tr){
	    msg = LOG_PREFIX + msg;
	    Log.i(tag, msg, tr);
	    if(isEnableLog(context))
		logToFile(context, "I", tag, msg, tr);
	}

	public static void debug(Context context, String tag, String msg, Throwable tr){
		
		if(isEnableLog(context)){
			msg = LOG_PREFIX + msg;
			Log.d(tag, msg, tr);
			logToFile(context, "D", tag, msg, tr);
		}
	}
	
	public static void warn(Context context, String tag, String msg, Throwable tr){
		if(isEnableLog(context)){
			msg = LOG_PREFIX + msg;
			Log.w(tag, msg, tr);
			logToFile(context, "W", tag, msg, tr);
		}
	}

    /**
     * Closes the shared stream under the same lock that guards its creation.
     */
    protected void finalize() throws Throwable {
        synchronized (PushEngineLogger.class) { 
    		if(printStream != null){
    			printStream.close();
    			printStream = null;
    		}
    	}
    	super.finalize();
    }
}
