/*
 * Lazily creates one shared instance and writes a caller's device id and type straight into
 * SdkSettings.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;

/**
 * 保存调用者在初始化时指定的设备ID及其类型（initializeWithDeviceID）。
 */
public class UserInfoManager {
    public static UserInfoManager instance;

    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /** 设备ID为空时保留原来的设备ID。 */
    public void setUserInfo2(String deviceId, String deviceIdType) {
        // A null or empty id leaves both the id and its type unchanged, so the type never changes
        // on its own.
        if (deviceId != null && deviceId.length() > 0) {
            SdkSettings.getInstance().deviceId = deviceId;
            SdkSettings.getInstance().deviceIdType = deviceIdType;
        }
    }
}
