/*
 * Gathers device and app facts: hardware identifiers, OS, locale, package versions, a user-agent
 * string, and whether Weibo or QQ single sign-on can be offered. Device identity is resolved in
 * layers: first a static cache, then the first line of files/device.cfg in the data directory of
 * the com.lenovo.lsf package, then values read from the hardware. getStoredDeviceId and
 * getDeviceUuid read the two =-separated fields of that line. When the file is missing or
 * unreadable, getDeviceIdType and getDeviceIdentifier supply the matching label and value, both
 * trying IMEI, then serial, then MAC in the same order.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.UUID;

/**
 * A constant class to collect device related static information.
 */
public final class DeviceInfo {
    /**
     * Identifier returned by getDeviceUuid, kept for the life of the process once non-null. It is
     * volatile so a value set on one thread is seen by others.
     */
    private static volatile String cachedDeviceId;

    /**
     * Returns Build.SERIAL with newlines removed. Returns null on API level 8 (Froyo) or lower,
     * when the serial is blank, or on any exception.
     */
    private static String getSerialNumber() {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
                return null;
            if (Build.SERIAL != null && Build.SERIAL.trim().length() > 0)
                return Build.SERIAL.replaceAll("\n", "");
            else
                return null;
        } catch (final Exception e) {
        }
        return null;
    }

    /**
     * Label field of the device.cfg line, cached the same way as cachedDeviceId.
     */
    private static volatile String storedDeviceId;

    /**
     * Returns the text before the first = on the first line of device.cfg, for example imei from a
     * line imei=value. Without the file, or on any error, the label comes from getDeviceIdType
     * instead. An empty file leaves the cache null, so the next call reads again.
     */
    public static String getStoredDeviceId(final Context context) {
        if (storedDeviceId != null)
            return storedDeviceId;
        BufferedReader bufferedReader = null;
        try {
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo appInfo = pm.getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA);
            final String cfgFileName = appInfo.dataDir + "/files/device.cfg";
            final File cfgFile = new File(cfgFileName);
            if (!cfgFile.exists()) {
                storedDeviceId = getDeviceIdType(context);
            } else {
                bufferedReader = new BufferedReader(new FileReader(cfgFile));
                final String line = bufferedReader.readLine();
                if (line != null)
                    storedDeviceId = line.split("=")[0];
            }
        } catch (final Exception e) {
            storedDeviceId = getDeviceIdType(context);
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (final Exception e) {
            }
        }
        return storedDeviceId;
    }

    /**
     * Returns the second =-separated field of device.cfg's first line. When the file is missing or
     * reading fails, it returns the value from getDeviceIdentifier instead. A line with no = makes
     * index 1 throw, and the catch turns that into the same hardware fallback.
     */
    public static String getDeviceUuid(final Context context) {
        if (cachedDeviceId != null)
            return cachedDeviceId;

        BufferedReader bufferedReader = null;
        try {
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo appInfo = pm.getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA);

            final String cfgFileName = appInfo.dataDir + "/files/device.cfg";

            final File cfgFile = new File(cfgFileName);
            if (!cfgFile.exists()) {
                cachedDeviceId = getDeviceIdentifier(context);
            } else {
                bufferedReader = new BufferedReader(new FileReader(cfgFile));
                final String line = bufferedReader.readLine();
                if (line != null)
                    cachedDeviceId = line.split("=")[1];
            }
        } catch (final Exception e) {
            cachedDeviceId = getDeviceIdentifier(context);
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (final Exception e) {
            }
        }
        // Last resort when no identifier was found, for example when there is no IMEI and no MAC.
        // It reuses the com.lenovo.lsf.uuid system setting, or creates a 32-character hex UUID and
        // saves it there so later lookups find the same value.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = Settings.System.getString(context.getContentResolver(), "com.lenovo.lsf.uuid");
            if (cachedDeviceId == null) {
                cachedDeviceId = UUID.randomUUID().toString().replace("-", "");
                Settings.System.putString(context.getContentResolver(), "com.lenovo.lsf.uuid", cachedDeviceId);
            }
        }
        return cachedDeviceId;
    }

    /**
     * Gets the device subscriber id (IMSI).
     *
     * @param context the context
     * @return the subscriber id
     */
    public static String getSubscriberId(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with an empty string turns a null IMSI into the text null instead of
        // returning null.
        String imsi = tm.getSubscriberId() + "";
        return imsi;
    }

    /**
     * Get the device manufacturer.
     *
     * @return the manufacturer
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Get the device model.
     *
     * @return the model
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Gets the device os name.
     *
     * @return the os name
     */
    public static String getOsName() {
        return "Android";
    }

    /**
     * Gets the device os version.
     *
     * @return the os version
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    private static String userAgent = null;

    /**
     * Get the user agent to indicate LenovoID server.
     *
     * @param context the context
     * @return the user agent
     */
    public static String getUserAgent(final Context context) {
        // When no user agent has been set, builds android:<package>-<versionName> on each call
        // without storing it, using unknown as the version if the lookup fails. setUserAgent(null)
        // returns to this built form.
        if (userAgent == null) {
            final String packageName = context.getPackageName();
            String versionName = null;
            try {
                final PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                versionName = pInfo.versionName;
            } catch (final Exception e) {
                versionName = "unknown";
            }
            return "android:" + packageName + "-" + versionName;
        } else {
            return userAgent;
        }
    }

    /**
     * Set the user agent to indicate LenovoID server.
     *
     * @param userAgent the user agent
     */
    public static void setUserAgent(final String userAgent) {
        DeviceInfo.userAgent = userAgent;
    }

    /**
     * Gets the device locale.
     *
     * @param context the context
     * @return locale string
     */
    public static String getLocale(final Context context) {
        // Locale.toString joins its parts with underscores, so en_US becomes en-US.
        return context.getResources().getConfiguration().locale.toString().replace('_', '-');
    }

    /**
     * Get the placeholder value.
     *
     * @return the placeholder value.
     */
    public static String getPlaceholderValue() {
        return "unknown";
    }

    /**
     * Get the placeholder name.
     *
     * @return the placeholder name.
     */
    public static String getPlaceholderName() {
        return "unknown";
    }

    /**
     * Get the application version name.
     *
     * @return version number to display
     */
    public static String getAppVersionName(final Context context) {
        // Stays empty when the package lookup fails. GET_SIGNATURES is requested, but only
        // versionName is read.
        String versionName = "";

        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
            versionName = packageInfo.versionName;

        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Version name of the installed LSF (com.lenovo.lsf), or null when it is missing.
     */
    public static String getLsfVersion(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.lenovo.lsf", 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * SDK version name
     */
    public static String getSdkVersion() {
        return "SDKV4.3.020141108";
    }

    /**
     * Determine whether or not can signin with weibo sso.
     *
     * @param context the context
     * @return if can sina, return true, else return false
     */
    public static boolean canWeiboSsoLogin(final Context context) {
        // Offered only when LenovoIdUtils.isRunningInLsf reports true and the installed Weibo
        // client is version 3.3 or later.
        if (!LenovoIdUtils.isRunningInLsf(context)) {
            return false;
        }
        Log.d("DeviceInfoUtil", " canWeiSsoLogin");
        final String version = getWeiboClientVersion(context);
        Log.d("DeviceInfoUtil", " canWeiSsoLogin :  weibo client version " + version);
        if (version == null) {
            return false;
        }
        try {
            // Compares the first two dot-separated numbers. 4.0 and 3.3.1 pass, 3.2 fails, and a
            // one-part version such as 5 fails. A non-numeric part such as 3.3beta throws
            // NumberFormatException, which gives false.
            final String[] split = version.split("\\.");
            if (split == null || split.length == 0) {
                return false;
            }
            if (split.length < 2) {
                return false;
            }
            final int firstVersion = Integer.parseInt(split[0]);
            final int secondVersion = Integer.parseInt(split[1]);
            Log.d("DeviceInfoUtil", "split" + "" + firstVersion);
            Log.d("DeviceInfoUtil", "split" + "" + secondVersion);
            if (firstVersion > 3) {
                return true;
            } else if (firstVersion == 3) {
                if (secondVersion >= 3) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Determine whether or not can signin with qq sso.
     *
     * @param context the context
     * @return if can qq, return true, else return false
     */
    public static boolean canQqSsoLogin(final Context context) {
        // After the LSF check, QQ counts as usable when com.tencent.mobileqq is installed with a
        // non-empty versionName. A missing package throws NameNotFoundException and gives false.
        if (!LenovoIdUtils.isRunningInLsf(context)) {
            return false;
        }
        try {
            final PackageManager packgeManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            packageInfo = packgeManager.getPackageInfo("com.tencent.mobileqq",
                PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return false;
            }
            final String versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Get the weibo application version name.
     *
     * @return version number to display
     */
    private static String getWeiboClientVersion(final Context context) {
        // Null when com.sina.weibo is not installed, which makes canWeiboSsoLogin return false.
        String versionName = null;

        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo("com.sina.weibo",
                PackageManager.GET_SIGNATURES);
            versionName = packageInfo.versionName;

        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Tries three sources in order, each only if the one before gave null or empty. First
     * DeviceIdUtil, then the reflective getDeviceIdGemini(0) call on TelephonyManager, whose
     * failure is ignored, then TelephonyManager.getDeviceId. The last result is returned as it is,
     * so it may still be null or empty.
     */
    private static String getImei(final Context context) {
        String imei = DeviceIdUtil.getInstance(context).getDeviceId();
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (imei == null || imei.length() == 0) {
            try {
                imei = (String) ReflectUtil.invokeMethod(tm, "getDeviceIdGemini",
                    new Class[]{
                        int.class
                    }, 0);
            } catch (final Exception e) {
            }
        }
        if (imei == null || imei.length() == 0) {
            imei = tm.getDeviceId();
        }

        return imei;
    }

    /**
     * Returns the label of the source getDeviceIdentifier would use. It gives imei when getImei
     * returns any non-null value, sn on a Lenovo-made device whose serial is present and not
     * unknown, and mac otherwise. Keep the choice order identical in both methods so the label and
     * the value describe the same source.
     */
    private static String getDeviceIdType(final Context context) {
        String imei = null;
        String floatId = null;

        imei = getImei(context);
        if (imei != null) {
            return "imei";
        }

        final String manu = Build.MANUFACTURER.toLowerCase(Locale.US);
        String mac = null;
        // A substring match on the lower-cased manufacturer name, so any name containing lenovo
        // qualifies.
        if (manu != null && manu.toLowerCase(Locale.US).indexOf("lenovo") >= 0) {
            floatId = getSerialNumber();
            if (floatId != null && !floatId.equalsIgnoreCase("unknown")) {
                return "sn";
            } else {
                mac = "mac";
            }
        } else {
            mac = "mac";
        }

        return mac;
    }

    /**
     * Returns the IMEI if getImei gives non-null. Otherwise, on a Lenovo-made device, it returns
     * the serial unless that is missing or unknown. Failing both, it returns the Wi-Fi MAC
     * address, which is null when there is no connection info.
     */
    private static String getDeviceIdentifier(final Context context) {
        String imei = null;
        String floatId = null;

        imei = getImei(context);
        if (imei != null) {
            return imei;
        }

        final String manu = android.os.Build.MANUFACTURER.toLowerCase(Locale.US);
        String mac = null;
        if (manu != null && manu.toLowerCase(Locale.US).indexOf("lenovo") >= 0) {
            floatId = getSerialNumber();
            if (floatId != null && !floatId.equalsIgnoreCase("unknown")) {
                return floatId;
            } else {
                final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                final WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                }
            }
        } else {
            final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        }

        return mac;
    }
}
