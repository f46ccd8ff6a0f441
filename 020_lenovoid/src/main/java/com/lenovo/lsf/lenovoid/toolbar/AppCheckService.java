/*
 * Background service that once a second checks whether this app's activity is on top and, together
 * with the show flag from start intents, creates or releases the toolbar through ToolBarManager.
 * onCreate starts a single-thread executor running CheckTask, while onStartCommand updates the
 * flags that thread reads. When no task based on this package has activities left, the loop ends,
 * the toolbar is released and the service stops itself.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppCheckService extends Service {
    private ActivityManager activityManager;
    private boolean running;
    private boolean forgeground;
    private boolean logined;
    private boolean show;

    private static final String TAG = "AppCheckService";
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Must be assigned before CheckTask starts, because every tick queries it.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        
        //start check task;
        ExecutorService es = Executors.newSingleThreadExecutor();
        // The executor's one thread runs the loop until shouldContinue returns false.
        es.execute(new CheckTask());
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service; the earlier flags are
        // kept.
        if (null == intent) {
            return START_STICKY;
        }
        
        // Defaulting to the current value means an intent without the extra leaves the flag
        // unchanged.
        logined = intent.getBooleanExtra("user_logined", logined);
        show = intent.getBooleanExtra("show", show);
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    private boolean shouldShow() {
        // Both flags are reset each tick, so any failure in the lookup below reads as not in front
        // and not running, and that ends the loop.
        running = false;
        forgeground = false;
        try {
            // Asks only for the top task; an empty list makes get(0) throw, which the catch
            // absorbs.
            List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (null != tasks) {
                RunningTaskInfo task = tasks.get(0);
                if (null != task) {
                    forgeground = task.topActivity.getPackageName().equals(getPackageName());
                    // running is refreshed only when a top task was found, whether or not it
                    // belongs to this app.
                    isRunning();
                }
            }
        } catch (Exception e) {
        }
       
        return forgeground && show;
    }
    
    private void isRunning() {
        running = false;
        // Scans every task for the first whose base activity comes from this package. running is
        // true when that task still has activities, and false if no such task is found.
        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (null != tasks) {
            for (int i=0;i<tasks.size();i++) {
                RunningTaskInfo task = tasks.get(i);
                if (null != task) {
                    boolean target = task.baseActivity.getPackageName().equals(getPackageName());
                    if (target) {
                        running = task.numActivities==0?false:true;
                        return;
                    }
                }
            }
        }
    }
    
    private boolean shouldContinue() {
        return running;
    }
    
    private void exit() {
        hide();
        stopSelf();
    }
    
    private void hide() {
        try {
            ToolBarManager.getInstance(this).releaseToolBar();
        } catch (Exception e) {
        }
    }
    
    private void resume() {
        try {
            ToolBarManager.getInstance(this).ensureCreated();
        } catch (Exception e) {
        }
    }
    
    private class CheckTask implements Runnable {
        @Override
        public void run() {
           // do-while sleeps one second before each check, so the first decision comes after a
           // second, and the loop ends after any tick where running was false.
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
}
