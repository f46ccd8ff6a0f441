/*
 * Android service that drives the floating toolbar's visibility. onCreate starts one background
 * thread running AppCheckRunnable, and that loop calls isOwnAppOnTop, hasActivities and the show
 * and hide methods here. Start intents only update the show-request and login flags. isOwnAppOnTop
 * must run before hasActivities, because it recomputes the flags hasActivities and topIsOwnApp
 * from the running-task list. Those flags are written on the worker thread, while showRequested is
 * written from onStartCommand.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppCheckService extends Service {

    private boolean userLogined;

    /**
     * 是否要显示
     */
    private boolean showRequested;

    /**
     * 是否存在Activity
     */
    private boolean hasActivities;

    /**
     * 是否是当前应用的Activity
     */
    private boolean topIsOwnApp;

    /**
     * 用来查询运行中的任务
     */
    private ActivityManager activityManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Kept for the running-task queries made on the worker thread.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // The executor is not kept in a field. The loop ends itself by calling stopMonitoring and
        // breaking out.
        ExecutorService executor = Executors
            .newSingleThreadExecutor();
        executor.execute(new AppCheckRunnable(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service, so the flags keep
        // their previous values.
        if (null == intent) {
            return START_STICKY;
        }
        // Each extra defaults to the flag's current value, so an intent that omits one leaves that
        // flag unchanged.
        userLogined = intent.getBooleanExtra("user_logined", userLogined);
        showRequested = intent.getBooleanExtra("show", showRequested);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 判断当前应用是否在前台且要求显示
     */
    final boolean isOwnAppOnTop() {
        // Both flags are cleared first, so any failure below leaves them false. The toolbar is
        // then hidden and the monitor loop stops.
        hasActivities = false;
        topIsOwnApp = false;
        try {
            List<ActivityManager.RunningTaskInfo> tasks;
            // Only the top task is requested. On an empty list get(0) throws, and the catch below
            // makes the method return false.
            tasks = activityManager.getRunningTasks(1);
            if (tasks != null) {
                ActivityManager.RunningTaskInfo task = tasks.get(0);
                if (task != null) {
                    ComponentName topActivity = task.topActivity;
                    topIsOwnApp = topActivity.getPackageName().equals(
                        getPackageName());
                    // Runs only when the top task was read, so hasActivities stays false
                    // otherwise.
                    checkBaseActivity();
                }
            }
        } catch (Exception e) {

        }
        // Example: if the app is on top but no start intent has set the show extra to true, the
        // result is false and the toolbar is hidden.
        return topIsOwnApp && showRequested;
    }

    /**
     * 判断Activity是否存在
     */
    private void checkBaseActivity() {
        // Takes the activity count of the first task whose base activity belongs to this package.
        // Later tasks of the same package are not examined, and no match leaves the flag false.
        hasActivities = false;
        List<ActivityManager.RunningTaskInfo> tasks = activityManager
            .getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = tasks.get(i);
            if (task == null) {
                continue;
            }
            ComponentName baseActivity = task.baseActivity;
            if (baseActivity.getPackageName().equals(getPackageName())) {
                hasActivities = task.numActivities != 0;
                return;
            }
        }
    }

    /**
     * Returns the value from the last isOwnAppOnTop call; nothing is recomputed here.
     */
    final boolean hasActivities() {
        return hasActivities;
    }

    /**
     * 停止监控
     */
    final void stopMonitoring() {
        // The toolbar is hidden before stopSelf, so it does not stay on screen after monitoring
        // ends.
        hideToolBar();
        stopSelf();
    }

    /**
     * 隐藏
     */
    final void hideToolBar() {
        // Exceptions from ToolBarManager are swallowed so the monitor loop keeps running.
        try {
            ToolBarManager.getInstance(this).hideToolBar();
        } catch (Exception ignored) {

        }
    }

    /**
     * 显示
     */
    final void showToolBar() {
        try {
            ToolBarManager.getInstance(this).showToolBar();
        } catch (Exception ignored) {

        }
    }

}
