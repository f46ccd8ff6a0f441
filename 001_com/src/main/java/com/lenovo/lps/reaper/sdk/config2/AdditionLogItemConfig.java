/*
 * Holds a single on/off switch set from the "AdditionLogItemConfig" key; it starts on and reset
 * turns it back on.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

public class AdditionLogItemConfig implements ConfigItem {
    public static final String logTag = "";
    public boolean enabled = true;

    @Override
    public void reset() {
        enabled = true;
    }

    @Override
    public void apply(String name, String value) {
        try {
            // Boolean.parseBoolean never throws: only "true" in any letter case turns it on, and
            // any other text or null turns it off.
            enabled = Boolean.parseBoolean(value);
            Logger.info(logTag, name + ":" + value);
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage(), e);
        }

    }

    @Override
    public boolean accepts(String name) {
        return "AdditionLogItemConfig".equals(name);
    }

    public boolean getEnabled() {
        return enabled;
    }
}
