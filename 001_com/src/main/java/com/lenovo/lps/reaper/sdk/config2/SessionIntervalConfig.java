/*
 * Keeps the session interval from "AddSessionInterval", given in seconds and stored in
 * milliseconds.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

// Session间隔
public class SessionIntervalConfig implements ConfigItem {
    public static final String logTag = "";
    public int interval = 30 * 1000;// 单位毫秒，默认30s。

    @Override
    public void reset() {
        interval = 30 * 1000;
    }

    @Override
    public void apply(String name, String value) {
        try {
            // For example, "45" stores 45000, and the log line shows the milliseconds; a
            // non-numeric value keeps the previous interval.
            interval = Integer.parseInt(value) * 1000;
            Logger.info(logTag, name + ":" + interval);
        } catch (NumberFormatException e) {
            Logger.error(logTag, "Wrong Value: " + value, e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return "AddSessionInterval".equals(name);
    }

    public int getInterval() {
        return interval;
    }
}
