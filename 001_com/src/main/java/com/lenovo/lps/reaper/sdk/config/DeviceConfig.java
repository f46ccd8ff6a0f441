/*
 * Source of the device identity and hardware fields that device info is filled from.
 */
package com.lenovo.lps.reaper.sdk.config;

/**
 * 设备信息的来源（SdkSettings），DeviceInfo 由它填写。
 */
public interface DeviceConfig {
    String getDeviceId();

    String getDeviceIdType();

    String getOsVersion();

    String getDeviceModel();

    String getResolution();

    String getManufacturer();

    String getDeviceIdAssignedByServer();
}
