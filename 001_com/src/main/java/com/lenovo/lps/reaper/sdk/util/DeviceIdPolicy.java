/*
 * On every call, checks whether the SDK's stored context holds the READ_PHONE_STATE permission;
 * while there is no context yet, the answer is false.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;

/**
 * 只有应用拥有读取手机状态的权限时才附带 IMSI、IMEI 等设备号。
 */
public final class DeviceIdPolicy {
    private DeviceIdPolicy() {
    }

    public static boolean isDeviceIdEnabled() {
        Context context = SdkSettings.getInstance().getContext();
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
