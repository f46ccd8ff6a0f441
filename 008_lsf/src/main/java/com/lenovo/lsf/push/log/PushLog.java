/*
 * Thin front end to PushEngineLogger that maps a level enum or a one-letter method onto its level
 * methods, always passing no throwable. k sends monitoring messages under a fixed tag, and these
 * always reach logcat.
 */
package com.lenovo.lsf.push.log;

import android.content.Context;

public class PushLog {
	public static enum LEVEL {
		ERROR, WARNING, INFO, DEBUG;
	};
	
	/**
	 * Fixed tag that every k message is logged under.
	 */
	private static final String KEY_LOG_TAG = "keyPushLog";
	private PushLog(){
		
	}
	
	public static void log(Context context, LEVEL level, String method, String logStr) {
		try{
		// Any RuntimeException thrown by the chosen level method is caught and dropped, so log
		// never passes a logging failure on to its caller.
		switch (level) {
		case DEBUG:
			PushEngineLogger.debug(context, method, logStr, null);
			break;
		case INFO:
			PushEngineLogger.info(context, method, logStr, null);
			break;
		case WARNING:
			PushEngineLogger.warn(context, method, logStr, null);
			break;
		case ERROR:
			PushEngineLogger.error(context, method, logStr, null);
			break;
		default:
			break;
		
		}
		}catch(RuntimeException e){
					
		}
				
	}
	
	public static void d(Context context, String method, String logStr){
		PushEngineLogger.debug(context, method, logStr, null);
	}
	
	public static void i(Context context, String method, String logStr){
		PushEngineLogger.info(context, method, logStr, null);
	}
	
	public static void w(Context context, String method, String logStr){
		PushEngineLogger.warn(context, method, logStr, null);
	}
	
	public static void e(Context context, String method, String logStr){
		PushEngineLogger.error(context, method, logStr, null);
	}
	
	//监控日志，日志类型固定
	public static void k(Context context, String logStr){
	    PushEngineLogger.key(context, KEY_LOG_TAG, logStr, null);
	}
	
}
