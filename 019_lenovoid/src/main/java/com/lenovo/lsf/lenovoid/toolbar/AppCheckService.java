/*
 * Background service that shows or hides the toolbar depending on whether this app is in front.
 * onCreate starts one worker thread running CheckTask, which every second calls shouldShow and
 * then the toolbar's show or dismiss. shouldShow also refreshes running through isRunning. The
 * loop ends once no task of this package has activities; the toolbar is then hidden and the
 * service stops itself.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.util.List;
import java.util.concurrent.Executors;

public class AppCheckService extends Service {
	private final static String TAG = "AppCheckService";
	private boolean logined;
	private boolean forgeground;
	private boolean running;
	private boolean show;

	private ActivityManager activityManager;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		Executors.newSingleThreadExecutor().execute(new CheckTask());
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// A sticky restart delivers a null intent; the flags are left as they were.
    	if(null == intent){
    		return START_STICKY;
    	}
    	// Each extra defaults to the current value, so a start intent that omits it leaves that
    	// flag unchanged.
    	logined = intent.getBooleanExtra("user_logined", logined);
    	show = intent.getBooleanExtra("show", show);
    	
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * True only when the top task's top activity belongs to this package and show is set. running
     * is reset first, so if no top task is reported the worker loop ends.
     */
    private boolean shouldShow() {
    	running = false;
    	forgeground = false;
    	List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
    	if(tasks != null && !tasks.isEmpty()){
    		RunningTaskInfo task = tasks.get(0);
    		if (task != null){
    			String pkgName = task.topActivity.getPackageName();
				forgeground = pkgName.equals(this.getPackageName());
				isRunning();
    		}
    	}
    	
		return forgeground && show;
	}

	/**
	 * Finds the first task whose base activity comes from this package; running is true only if
	 * that task holds at least one activity, and stays false if none matches.
	 */
	private void isRunning() {
		running = false;
		int MAX_NUM_TASKS = Integer.MAX_VALUE;
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(MAX_NUM_TASKS);
    	if(tasks != null){
        	boolean library = false;
        	int i = 0;
    		for (; i < tasks.size(); i++) {
    			RunningTaskInfo task = tasks.get(i);
    			if (task != null){
    				String pkgName = task.baseActivity.getPackageName();
    				library = pkgName.equals(this.getPackageName());
    				if(library){
    					RunningTaskInfo taskinfo = tasks.get(i);
    			    	running = taskinfo.numActivities == 0 ? false : true;
    			    	break;
    				}
    			}
    		}
    	}
    	
	}

    private boolean shouldContinue() {
    	return running;
    }

	private class CheckTask implements Runnable {
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				if (shouldShow()) {
					resume();
				} else {
					hide();
				}
			} while (shouldContinue());
			LogUtil.d(TAG, "exit");
			exit();
		}
	}

	private void exit() {
		hide();
		stopSelf();
	}

	private void hide() {
		ToolBarManager.getToolBar(AppCheckService.this).dismissInternal();
	}

	private void resume() {
		ToolBarManager.getToolBar(AppCheckService.this).showInternal();
	}
}
