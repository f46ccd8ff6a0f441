/*
 * Lists installed package names, optionally including ones removed but kept with their data, and
 * sends them as one event through the tracker.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 把已安装应用的包名（isUninstalled 时也包括已卸载但保留数据的）作为 "__APPINFO__" 事件上报。
 */
public class InstalledAppsTask implements Runnable {
    public final AnalyticsTracker2 tracker;
    public final boolean isUninstalled;

    public InstalledAppsTask(AnalyticsTracker2 tracker, boolean isUninstalled) {
        this.tracker = tracker;
        this.isUninstalled = isUninstalled;
    }

    @Override
    public void run() {
        PackageManager pm = AnalyticsTracker2.getAppContext(tracker).getPackageManager();
        StringBuilder names = new StringBuilder();
        // The flag is 0 unless isUninstalled is set, and each name gets a trailing comma, so two
        // packages give a,b, as the value.
        for (PackageInfo p : pm.getInstalledPackages(isUninstalled ? PackageManager.MATCH_UNINSTALLED_PACKAGES : 0)) {
            names.append(p.packageName).append(',');
        }
        tracker.trackEvent("__APPINFO__", "installedApps", names.toString(), 1.0, null, null, false);
    }
}
