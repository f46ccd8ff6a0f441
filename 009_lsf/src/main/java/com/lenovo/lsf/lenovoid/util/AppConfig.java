/*
 * Holds one process-wide set of settings read from the app's manifest meta-data. Callers get the
 * shared object from getInstance, call loadMetaData once with a Context, then read the loaded
 * values. reset drops the object, so the next getInstance starts again from the field defaults.
 * The static helpers isAvailable and isOversea need no instance.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppConfig {
    /**
     * Shared instance, created lazily under the class lock and cleared by reset.
     */
    private static AppConfig instance = null;

    private String appId;
    private String appName;
    /**
     * On by default. loadMetaData can only turn this off, so a later load never turns it back on.
     */
    private boolean qqEnabled = true;
    private boolean weiboEnabled = true;
    /**
     * Off by default. Only a meta-data value of true, in any letter case, turns it on.
     */
    private boolean multiUserEnabled = false;
    private static boolean oversea = false;
    private static boolean overseaChecked = false;

    /**
     * Get an instance of AppConfig
     *
     * @return instance
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    /**
     * Release application configuration instance
     */
    public static void reset() {
        // Locks the same class monitor that the static synchronized getInstance uses, so a reset
        // cannot interleave with lazy creation.
        synchronized (AppConfig.class) {
            instance = null;
        }
    }

    private AppConfig() {

    }

    /**
     * Copies the meta-data keys it recognises into the fields, and a key that is absent leaves its
     * field unchanged. Any failure, such as the package not being found, is printed and the fields
     * keep their earlier values.
     */
    public final void loadMetaData(final Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final Bundle metaData = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null)
                return;
            // The realm key wins, and the open app id key is used only when the realm key is
            // absent.
            Object value = metaData.get("lenovoid:realm");
            if (value == null)
                value = metaData.get("lenovo.open.appid");
            if (value != null)
                appId = value.toString();

            value = metaData.get("lenovo.third.tencent.qq");
            if (value != null &&
                "false".equalsIgnoreCase(value.toString())) {
                qqEnabled = false;
            }
            value = metaData.get("lenovo.third.sina.weibo");
            if (value != null &&
                "false".equalsIgnoreCase(value.toString())) {
                weiboEnabled = false;
            }
            value = metaData.get("lenovo.multi.user");
            if (value != null &&
                "true".equalsIgnoreCase(value.toString())) {
                multiUserEnabled = true;
            }
            value = metaData.get("lenovoid:thirdPatyAppName");
            if (value != null)
                appName = value.toString();
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get application id
     *
     * @return application id
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * Get application name
     *
     * @return application name
     */
    public final String getAppName() {
        return appName;
    }

    public static boolean isAvailable(final Context context) {
        return LenovoIdUtils.isLsfAvailable(context);
    }

    /**
     * Reports whether the manifest sets lenovoid:oversea to exactly true. Unlike the flags in
     * loadMetaData, this test is case-sensitive, so TRUE gives false. Missing meta-data or any
     * lookup failure also gives false.
     */
    public static synchronized boolean isOversea(final Context context) {
        if (!overseaChecked) {
            oversea = false;
            try {
                final PackageManager packageManager = context.getPackageManager();
                final Bundle metaData = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData == null)
                    return oversea;
                final Object value = metaData.get("lenovoid:oversea");
                if (value != null &&
                    "true".equals(value.toString())) {
                    oversea = true;
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return oversea;
    }
}
