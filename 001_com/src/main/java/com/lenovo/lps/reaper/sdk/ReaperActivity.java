/*
 * Base Activity that ties its lifecycle to the tracker. onCreate initializes AnalyticsTracker once
 * no current Activity is recorded and registers the Activity with AppManager. onResume and onPause
 * report the page under the subclass's simple name, and onDestroy unregisters the Activity.
 * Subclasses that override these methods must call super to keep the tracking.
 */
package com.lenovo.lps.reaper.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.device.AppManager;

/**
 * 自动在onResume和onPause中调用trackResume和trackPause的Activity基类。
 */
public class ReaperActivity extends Activity {
    public AppManager sessionManager = AppManager.getInstance();
    public AnalyticsTracker tracker = AnalyticsTracker.getInstance();

    /*
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 没有当前Activity时初始化Tracker，并将本Activity记为当前Activity
        if (sessionManager.getCurrentActivity() == null) {
            tracker.initialize(this);
            sessionManager.setCurrentActivity(this);
        }
        sessionManager.addActivity(this);
    }

    /*
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.trackResume(this);
    }

    /*
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // The pause is tracked before super.onPause, while the resume is tracked after
        // super.onResume.
        tracker.trackPause(this);
        super.onPause();
    }

    /*
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        sessionManager.removeActivity(this);
        // 本Activity是当前Activity时清除该记录
        if (this.equals(sessionManager.getCurrentActivity())) {
            sessionManager.setCurrentActivity(null);
        }
        super.onDestroy();
    }
}
