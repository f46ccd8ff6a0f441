/*
 * Holds one volatile switch, set by setInterOsVersion and read by shouldReportOsVersion, and reads
 * the build's incremental version string from Build.VERSION.INCREMENTAL.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.os.Build;

/**
 * 是否在每个事件中附带系统内部版本号（setInterOsVersion 打开）。
 */
public final class DebugFlags {
    public static volatile boolean interOsVersion = false;

    private DebugFlags() {
    }

    public static void setInterOsVersion(boolean use) {
        interOsVersion = use;
    }

    public static boolean shouldReportOsVersion() {
        return interOsVersion;
    }

    public static String getOsVersion() {
        return Build.VERSION.INCREMENTAL;
    }
}
