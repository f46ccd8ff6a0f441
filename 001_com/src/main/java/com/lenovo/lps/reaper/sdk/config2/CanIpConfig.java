/*
 * Holds the on/off switch for the "CanIp" key; it is off by default and after reset.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

public class CanIpConfig implements ConfigItem {
    public boolean enabled = false;

    @Override
    public void reset() {
        enabled = false;
    }

    @Override
    public void apply(String name, String value) {
        try {
            // Any value other than "true" in any letter case, including null, sets it off.
            enabled = Boolean.parseBoolean(value);
        } catch (Exception e) {
            Logger.error("CanIPConfig", "", e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return "CanIp".equals(name);
    }

    public boolean getEnabled() {
        return enabled;
    }
}
