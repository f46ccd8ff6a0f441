/*
 * Service that decides whether the toolbar may appear, and shows or releases it through
 * ToolbarManager. onCreate starts an AppCheckTask on its own single-thread executor and hands it
 * this service. Start intents carry the user_logined and show flags. shouldShowToolbar combines
 * the show flag with a check of the foreground app, and records in checked that a check has run,
 * which isChecked reports.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AppCheckService extends Service {

    private ActivityManager activityManager;

    private boolean checked;
    
    private boolean allowShow;
    
    private boolean userLogined;
    
	private boolean showExtra;
    
	@Override
	public void onCreate() {
		super.onCreate();
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		Executors.newSingleThreadExecutor().execute(new AppCheckTask(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from a sticky restart. Returning early keeps the flags set before
		// the restart.
		if (null == intent) {
			return START_STICKY;
		}
		// Each extra defaults to the current value, so an intent without it leaves that flag
		// unchanged.
		userLogined = intent.getBooleanExtra("user_logined", userLogined);
		showExtra = intent.getBooleanExtra("show", showExtra);
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("rawtypes")
	private ArrayList pendingItems = new ArrayList();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns true only when this app's process is in the foreground, its top activity's class
	 * name contains none of the listed name fragments, and the show extra was true. When there are
	 * no running processes it returns false.
	 */
	@SuppressWarnings("deprecation")
	final boolean shouldShowToolbar() {
		checked = true;
		allowShow = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		// If several processes match, the last one decides allowShow. If none match, allowShow
		// stays false.
		for (RunningAppProcessInfo appProcess : (List<RunningAppProcessInfo>) appProcesses) {
			if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(getPackageName())) {
				// getRunningTasks(1) asks for the single top task, and its top activity is the one
				// tested below.
				ComponentName componentInfo = activityManager.getRunningTasks(1).get(0).topActivity;
				componentInfo.getClassName();
				if (componentInfo.getClassName().contains("com.lenovo.lsf.pay.ui") || componentInfo.getClassName().contains("PayOverLimitActivity")
						|| componentInfo.getClassName().contains("com.lenovo.pay.mobile.ui.minewebview.HomeHtmlActivity")
						|| componentInfo.getClassName().contains("com.lenovo.lsf.pay.plugin.yixun")
						|| componentInfo.getClassName().contains("com.payeco.android.plugin")
						|| componentInfo.getClassName().contains("com.unionpay.uppay")
						|| componentInfo.getClassName().contains("com.alipay.sdk")
						|| componentInfo.getClassName().contains("com.alipay.android.app")
						|| componentInfo.getClassName().contains("com.tencent.mm")) {
					allowShow = false;
				} else {
					allowShow = true;
				}
			}
		}
		return allowShow && showExtra;
	}

	final boolean isChecked() {
		return checked;
	}

	final void stopToolbarCheck() {
		hideToolbar();
		stopSelf();
	}

	/**
	 * 隐藏Toolbar
	 */
	final void hideToolbar() {
		// Exceptions from ToolbarManager are swallowed here and in showToolbar, so neither method
		// throws to its caller.
		try {
			ToolbarManager.getInstance(this).releaseToolBar();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示Toolbar
	 */
	final void showToolbar() {
		try {
			ToolbarManager.getInstance(this).ensureCreated();
		} catch (Exception e) {
		}
	}
	
}
