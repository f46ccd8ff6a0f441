/*
 * Schedules one-shot AlarmManager wakeups for the push service: a poll alarm that fires the
 * internal START_ALL_SERVICE intent, and an install-list report alarm. Each kind reuses a cached
 * PendingIntent built once, so an update call replaces the pending alarm and a cancel call matches
 * it. The alarm type comes from PushReg.
 */
package com.lenovo.lsf.push.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.lenovo.lsf.push.PushSDK;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.lsf.push.util.PushUtil;

/**
 * 设置闹钟
 * 
 * 
 */
public class PushAlarmProxy {
	
	private static String tag = "PushAlarmProxy";

	/**
	 * Built on first use by getPendingIntent and kept for the life of the process.
	 */
	private static PendingIntent pending = null;
	public static PendingIntent pendingInstall = null;
	private PushAlarmProxy() {
	}

	public static synchronized PendingIntent getPendingIntent(
			Context context) {
		if (pending == null) {
			Intent startAllService = AppUtil.newPushIntent(context, "com.lenovo.lsf.intent.internal.START_ALL_SERVICE");
			// Request code 0 with FLAG_UPDATE_CURRENT gives one stable PendingIntent identity,
			// which both set and cancel use.
			pending = PendingIntent.getService(context, 0, startAllService, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pending;
	}
	
	/**
	 * 开启获取消息轮询
	 * @param context
	 */
	public static synchronized void updatePollAlarm(Context context) {
		//设置轮询时间间隔
		long minutes = PushSDK.getPollMinutes(context);
		long shortMinutes = 5L;
		long longMinutes = 60L;
		// The configured minutes choose the intervals: 30 gives short 30 and long 60, 120 gives
		// 120 for both, and 0 or a negative value keeps the defaults of 5 and 60.
		if (minutes >= 1L && minutes <= 60L) {
			shortMinutes = minutes;
		} else if (minutes > 60L) {
			shortMinutes = minutes;
			longMinutes = minutes;
		}

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// 亮屏且WiFi或高级引擎时使用短间隔，否则使用长间隔
		if (pm.isScreenOn() && "wifi".equals(PushUtil.getNet(context))) {
			minutes = shortMinutes;
		} else if (PushReg.isHighLevelEngine(context)) {
			minutes = shortMinutes;
		} else {
			minutes = longMinutes;
		}
		
		PushLog.i(context, tag, "Poll alarm minutes = " + minutes);
		// For example, 5 minutes schedules the alarm 300,000 ms from now; set is one-shot, so it
		// must be called again to keep polling.
		long triggerTime = System.currentTimeMillis() + minutes * 60000L;
		AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pIntent = getPendingIntent(context);
		// Setting an alarm with the same PendingIntent replaces any earlier poll alarm instead of
		// adding a second one.
		aManager.set(PushReg.getAlarmType(context), triggerTime, pIntent);
	}
	
	/**
	 * 取消获取消息轮询
	 * @param context
	 */
	public static synchronized void cancelPollAlarm(Context context) {
		PushLog.i(context, tag, "cancelPollAlarm.");
		PendingIntent pIntent = PushAlarmProxy.getPendingIntent(context);
		AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancels by matching the cached PendingIntent, so it removes only alarms set through
		// getPendingIntent.
		aManager.cancel(pIntent);
	}
	
	
	/**
	 * 启动安装列表上报轮询
	 * @param context
	 */
	public static synchronized void updateInstallListAlarm(Context context,int miuntes) {
		// The delay is the given minutes times 60000; for example, 60 minutes gives 3,600,000 ms.
		long triggerTime = System.currentTimeMillis() + miuntes * 60000;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent insPendingIntent = getInsPendingIntent(context);
		am.set(PushReg.getAlarmType(context), triggerTime, insPendingIntent);
        
	}
	
	
	
	public static PendingIntent getInsPendingIntent(Context context){
		if(pendingInstall == null){
		    Intent installListIntent = AppUtil.newDisplayIntent(context, "com.lenovo.lsf.device.action_report_install_list");
		    // Uses the same request code 0 as the poll intent but a different action, so the two
		    // PendingIntents stay distinct and do not replace each other.
		    pendingInstall = PendingIntent.getService(context,0,installListIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pendingInstall;
	}
	
	
	/**
	 * 取消安装列表上报轮询
	 * @param context
	 */
	public static synchronized void cancelInstallListAlarm(Context context) {
		PushLog.i(context, tag, "cancelPollAlarm.");
		PendingIntent pIntent = PushAlarmProxy.getInsPendingIntent(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Removes only the install-list alarm; the poll alarm is left as it is.
		am.cancel(pIntent);
	}
}
