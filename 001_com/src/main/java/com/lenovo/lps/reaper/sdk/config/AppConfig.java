/*
 * Source of the app token and channel, read when device info is built.
 */
package com.lenovo.lps.reaper.sdk.config;

/**
 * 应用信息的来源（SdkSettings），DeviceInfo 由它填写。
 */
public interface AppConfig {
    String getAppToken();

    String getChannel();
}
