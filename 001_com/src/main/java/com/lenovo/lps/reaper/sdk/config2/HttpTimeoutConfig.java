/*
 * Keeps the HTTP timeout from "HttpTimeout" in seconds, defaulting to 300, and hands it out in
 * milliseconds.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

public class HttpTimeoutConfig implements ConfigItem {
    public static final String logTag = "";
    public int timeout = 300;

    @Override
    public void reset() {
        timeout = 300; // 单位秒。
    }

    @Override
    public void apply(String name, String value) {
        try {
            // A non-numeric value keeps the previous timeout.
            timeout = Integer.parseInt(value);
            Logger.info(logTag, name + ":" + timeout);
        } catch (NumberFormatException e) {
            Logger.error(logTag, "Wrong Value: " + value, e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return "HttpTimeout".equals(name);
    }

    /**
     * Converts seconds to milliseconds, so 300 gives 300000.
     */
    public int getTimeout() {
        return timeout * 1000;
    }
}
