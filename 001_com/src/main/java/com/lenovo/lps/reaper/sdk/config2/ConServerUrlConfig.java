package com.lenovo.lps.reaper.sdk.config2;

import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.util.Logger;

public class ConServerUrlConfig implements ConfigItem {
    public String url = "https://osfsr.example";

    @Override
    public void reset() {
        url = "https://osfsr.example";
    }

    @Override
    public void apply(String name, String value) {
        try {
            // A null, empty or non-https value leaves the current URL in place, whether that is
            // the default or the last accepted one.
            if (!TextUtils.isEmpty(value) && value.startsWith("https://")) {
                url = value;
            }
        } catch (Exception e) {
            Logger.error("ConServerUrlConfig", "", e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return "ConfigServerUrl".equals(name);
    }

    public String getUrl() {
        return url;
    }
}
