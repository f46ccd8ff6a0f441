/*
 * Sums each app's foreground time over the last twelve hours and sends it as one event through the
 * tracker. The constructor also hands the listener to the tracker, so building the task already
 * has that effect.
 */
package com.lenovo.lps.reaper.sdk;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.lenovo.lps.reaper.sdk.device.SessionListener;

/**
 * 把最近 12 小时各应用在前台的时间（包名:毫秒）作为 "__APPINFO__" 事件上报。
 */
public class AppUsageTask implements Runnable {
    public final AnalyticsTracker2 tracker;

    public AppUsageTask(AnalyticsTracker2 tracker, SessionListener listener) {
        this.tracker = tracker;
        AnalyticsTracker2.setUsageListener(tracker, listener);
    }

    @Override
    public void run() {
        UsageStatsManager usm = (UsageStatsManager) AnalyticsTracker2.getAppContext(tracker)
                .getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        StringBuilder usage = new StringBuilder();
        // Daily buckets are not merged, so a package may appear once for each bucket that touches
        // the window.
        for (UsageStats s : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 12 * 3600 * 1000L, now)) {
            if (s.getTotalTimeInForeground() > 0) {
                // Apps with no foreground time are skipped, and each entry is package:millis plus
                // a comma, for example a:5000,b:120000, with the trailing comma kept. The value is
                // an empty string when nothing qualifies.
                usage.append(s.getPackageName()).append(':').append(s.getTotalTimeInForeground()).append(',');
            }
        }
        tracker.trackEvent("__APPINFO__", "appUsage", usage.toString(), 1.0, null, null, false);
    }
}
