/*
 * Hands a notification to an optional plug-in class, found by name and called by reflection, and
 * reports whether it was shown. It also reads an installed app's icon id for use in such
 * notifications.
 */
package com.lenovo.lsf.push.func;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lenovo.lsf.common.ReflectUtils;

/**
 * Notifications shown in the look of another app, through the optional engine plug-in
 * com.lenovo.lsf.eu.MagicNotify (loaded by reflection like the magic downloader). Without the
 * plug-in nothing is sent and the caller shows its plain notification.
 */
public class MagicNotify {
    private MagicNotify() {
    }

    /** True when the plug-in showed the notification of the given type. */
    public static boolean sendNotif(Context context, String type, NotifData data) {
        Object shown = ReflectUtils.invokeClass("com.lenovo.lsf.eu.MagicNotify", "sendNotif",
                new Class[] {Context.class, String.class, NotifData.class}, context, type, data);
        // Only a Boolean.TRUE result counts as shown; null or any other value means the caller
        // must show its own notification.
        return Boolean.TRUE.equals(shown);
    }

    /** The icon of the app, or 0 when it is not installed. */
    public static int getIconId(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives 0, the same value as an app that declares no
            // icon.
            return 0;
        }
    }
}
