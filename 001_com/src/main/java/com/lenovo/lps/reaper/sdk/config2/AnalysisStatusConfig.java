/*
 * Holds the on/off switch for the "AnalysisSend" key; it is off by default and after reset.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

// 是否记录并上传应用状态
public class AnalysisStatusConfig implements ConfigItem {
    public boolean enabled = false;

    @Override
    public void reset() {
        enabled = false;
    }

    @Override
    public void apply(String name, String value) {
        try {
            // Only "true", ignoring case, enables it; any other value, including null, disables it
            // rather than keeping the old value.
            enabled = Boolean.parseBoolean(value);
        } catch (Exception e) {
            Logger.error("AnalysisStatusConfig", "", e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return "AnalysisSend".equals(name);
    }

    public boolean getEnabled() {
        return enabled;
    }
}
