/*
 * Reads hardware facts from /proc and /sys text files and from file checks. It returns empty
 * strings when a file is missing or has no matching line.
 */
package com.lenovo.lps.reaper.sdk.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备硬件信息：CPU 型号、核数、最高/最低频率（kHz）、内存总量（kB）、是否 root（1 是，0 否）。
 * 读自 /proc 和 /sys，读不到时为空串。
 */
public class DeviceInfo2 {

    public String getCpuModel() {
        return field("/proc/cpuinfo", "Hardware");
    }

    public int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public String getMaxCpuFreq() {
        return firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public String getMinCpuFreq() {
        return firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    public String getTotalMemory() {
        // From a line such as MemTotal: 3844000 kB this yields 3844000; with no match it yields an
        // empty string.
        return field("/proc/meminfo", "MemTotal").replace("kB", "").trim();
    }

    public int getRootState() {
        // Returns 1 if su exists in either system path, otherwise 0.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0;
    }

    private static String firstLine(String path) {
        try {
            BufferedReader r = new BufferedReader(new FileReader(path));
            try {
                String line = r.readLine();
                // An empty file gives an empty string rather than null.
                return line == null ? "" : line.trim();
            } finally {
                r.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** 形如 "名称 : 值" 的行中该名称的值。 */
    private static String field(String path, String name) {
        try {
            BufferedReader r = new BufferedReader(new FileReader(path));
            try {
                for (String line = r.readLine(); line != null; line = r.readLine()) {
                    // Splits at the first colon, so values that contain colons stay whole; a line
                    // that starts with a colon is skipped.
                    int i = line.indexOf(':');
                    if (i > 0 && line.substring(0, i).trim().equals(name)) {
                        // The first matching line wins; for example, Hardware : abc gives abc.
                        return line.substring(i + 1).trim();
                    }
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            // 没有该文件
        }
        return "";
    }
}
