/*
 * Splits a tab-separated "ConfigServerIp" value into a list and hands it to Compressor; reset does
 * nothing, so a list once set survives resets.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.Logger;

// 配置服务器组
public class ConServerIpConfig implements ConfigItem {
    @Override
    public void reset() {
    }

    @Override
    public void apply(String name, String value) {
        try {
            // For example, "a\tb" gives two entries.
            String[] ipList = value.split("\t");
            if (ipList != null && ipList.length > 0) {
                Compressor.setConfigServerIps(ipList);
            }
        } catch (Exception e) {
            Logger.error("ConServerIpConfig", "", e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return "ConfigServerIp".equals(name);
    }
}
