/*
 * Keeps an integer interval from the "AppUpdateInterval" key, defaulting to 360 and stored as
 * given with no unit conversion.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

public class AppUpdateIntervalConfig implements ConfigItem {
    public static final String logTag = "";
    public int interval = 360;

    @Override
    public void reset() {
        interval = 360;
    }

    @Override
    public void apply(String name, String value) {
        try {
            // A non-numeric value such as "6h" throws before the assignment, so the previous
            // interval stays and only an error is logged.
            interval = Integer.parseInt(value);
            Logger.info(logTag, name + ":" + interval);
        } catch (NumberFormatException e) {
            Logger.error(logTag, "Wrong Value: " + value, e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return "AppUpdateInterval".equals(name);
    }

    public int getInterval() {
        return interval;
    }
}
