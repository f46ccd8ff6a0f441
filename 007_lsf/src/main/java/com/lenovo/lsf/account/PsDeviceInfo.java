/*
 * Static pass-through accessors for device, SIM, OS and app identity values. Most calls delegate
 * unchanged to Device, with the Context passed straight through, so their results and failure
 * behaviour are whatever Device returns. The IMEI is read from MultiSIMDeviceInfo instead. The
 * Android ID is read directly from secure settings, and the app version is read directly from the
 * package manager. No state is held, so the methods can be called in any order.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.provider.Settings;

import com.lenovo.lsf.common.Device;
import com.lenovo.lsf.common.MultiSIMDeviceInfo;

/**
 * CommonApis for get device info.
 */

public class PsDeviceInfo {

    public static String getImeiAddr(Context context) {
         // Only index 0 is requested. Other indices that MultiSIMDeviceInfo may accept are not
         // reachable through this class.
         return MultiSIMDeviceInfo.getInstance(context).getIMEI(0);
    }

    public static String getSnAddr(Context context) {
         return Device.getSerialNumber(context);
    }

    public static String getMacAddr(Context context) {
         return Device.getMacAddr(context);
    }

    public static String getDeviceidType(Context context) {
         return Device.getDeviceidType(context);
    }

    public static String getDeviceId(Context context) {
        return Device.getDeviceId(context);
    }

    public static String getSubscriberId(Context context) {
        return Device.getSubscriberId(context);
    }

    public static String getSimOperator(Context context) {
        return Device.getSimOperator(context);
    }

    public static String getDeviceVendor(Context context) {
        // Vendor is answered by Device's manufacturer value; the public name differs from the
        // delegate's.
        return Device.getManufacture(context);
    }

    public static String getDeviceBrand(Context context) {
        return Device.getBrand(context);
    }

    public static String getDeviceModel(Context context) {
        return Device.getModel(context);
    }

    public static String getOsName(Context context) {
        return Device.getOsName(context);
    }

    public static String getAndroidId(Context context) {
        // Unlike its neighbours, this bypasses Device and reads ANDROID_ID from Settings.Secure
        // through the content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion(Context context) {
        return Device.getOsVersion(context);
    }

    public static String getOsSdkVersion(Context context) {
        return Device.getOsSdkVersion(context);
    }

    public static String getOsApiLevel(Context context) {
        return Device.getOsApiLevel(context);
    }

    public static String getFirmwareVersion(Context context) {
        return Device.getFirmwareVersion(context);
    }

    public static String getLeosApiLevel(Context context) {
        return Device.getLeosApiLevel(context);
    }

    public static String getSource(Context context) {
        // Delegates to Device, unlike the private captcha-toolkit helper of the same name, which
        // builds its own "android:package-version" string.
        return Device.getSource(context);
    }

    public static String getLanguage(Context context) {
        return Device.getLanguage(context);
    }

    public static String getDeviceCategory(Context context) {
        // Category and family below are renamed on the way through, to getCategory and getFamily.
        return Device.getCategory(context);
    }

    public static String getDeviceFamily(Context context) {
        return Device.getFamily(context);
    }

    public static String getAppstoreVersion(Context context) {
        return Device.getAppstoreVersion(context);
    }

    public static String getLeosVersion(Context context) {
        return Device.getLeosVersion(context);
    }

    /**
     * The version name of the calling app, or "unknown" when the package manager can't tell.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flag 0 requests only basic package info, which is enough for versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "unknown";
        }
    }
}
