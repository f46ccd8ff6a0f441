/*
 * Holds per-network batch-size thresholds from three keys and compares a batch size with the
 * threshold for the current network. The constructor calls reset, so the defaults 2, 2 and 3 are
 * in place before any key is applied.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.Logger;

public final class CompressConfig implements ConfigItem {
    public static final String logTag = "";
    public int compress2G;
    public int compress3G4G;
    public int compressWifi;

    public CompressConfig() {
        reset();
    }

    @Override
    public void reset() {
        compress2G = 2;
        compress3G4G = 2;
        compressWifi = 3;
    }

    @Override
    public void apply(String name, String value) {
        try {
            int number = Integer.parseInt(value);
            if (name.equals("Compress2G")) {
                compress2G = number;
            } else if (name.equals("Compress3G4G")) {
                compress3G4G = number;
            } else {
                // Any name other than the two above lands here, so apply relies on accepts having
                // limited names to the three keys.
                compressWifi = number;
            }
            Logger.info(logTag, name + ":" + number);
        } catch (Exception e) {
            Logger.error(logTag, "Wrong Value: " + value, e);
        }

    }

    @Override
    public boolean accepts(String name) {
        return "Compress2G".equals(name) || "Compress3G4G".equals(name)
                || "CompressWifi".equals(name);
    }

    /**
     * A threshold of zero or less turns compression off on that network; otherwise count must
     * reach it. For example, with the WiFi default of 3, a count of 3 compresses and a count of 2
     * does not. Other network types return false.
     */
    public boolean shouldCompress(int count) {
        switch (NetworkState.getNetworkType()) {
            case 2: // WiFi
                return this.compressWifi > 0 && count >= this.compressWifi;
            case 3: // 3G/4G
                return this.compress3G4G > 0 && count >= this.compress3G4G;
            case 4: // 2G
                return this.compress2G > 0 && count >= this.compress2G;
        }
        return false;
    }
}
