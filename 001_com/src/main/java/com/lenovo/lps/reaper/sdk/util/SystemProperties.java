/*
 * Looks up the hidden class and its get(String, String) by name on every call; if any step fails,
 * defaultValue is returned.
 */
package com.lenovo.lps.reaper.sdk.util;

/**
 * 读取系统属性（android.os.SystemProperties，隐藏接口，经反射调用）。
 */
public final class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
