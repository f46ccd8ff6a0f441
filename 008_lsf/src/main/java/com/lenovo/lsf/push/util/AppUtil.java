/*
 * Static helpers that read package facts from the package manager and build the intents that start
 * this app's push service or the engine apk's display service. Version lookups fall back to 0 or
 * null when the package is missing.
 */
package com.lenovo.lsf.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.lsf.common.Device;
import com.lenovo.lsf.push.service.PushService;

/**
 * Package facts and the intents of the push engine.
 */
public class AppUtil {
    private AppUtil() {
    }

    /** Whether the package is the device engine apk rather than an app that carries this SDK. */
    public static boolean isApk(String pkg) {
        // The constant comes first in the comparison, so a null pkg gives false.
        return Device.LSF_APK.equals(pkg);
    }

    /** Whether the system update service loaded this engine; this SDK runs inside an app. */
    public static boolean susLoaded() {
        // Always false here, so every check of it takes the not-loaded path.
        return false;
    }

    public static PackageInfo getPackageInfo(Context context, String filePath) {
        // Reads an apk file on disk rather than an installed package; the package manager returns
        // null when the file is not a readable package.
        return context.getPackageManager().getPackageArchiveInfo(filePath, 0);
    }

    public static int getVersionCode(Context context, String pkg) {
        PackageInfo pi = getInstalled(context, pkg);
        // Uses the deprecated int versionCode; 0 stands for a package that is not installed.
        return pi == null ? 0 : pi.versionCode;
    }

    public static String getVersionName(Context context, String pkg) {
        PackageInfo pi = getInstalled(context, pkg);
        return pi == null ? null : pi.versionName;
    }

    private static PackageInfo getInstalled(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A command for this app's PushService, which acts only on its own package's commands. */
    public static Intent newPushIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // An explicit class, so the intent can reach only this app's PushService.
        intent.setClass(context, PushService.class);
        intent.putExtra("packageName", context.getPackageName());
        return intent;
    }

    /**
     * A command for the display service of the device engine apk, which shows system messages
     * and their notifications and downloads.
     */
    public static Intent newDisplayIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to the engine apk, while the action selects the component
        // inside it.
        intent.setPackage(Device.LSF_APK);
        intent.putExtra("packageName", context.getPackageName());
        return intent;
    }
}
