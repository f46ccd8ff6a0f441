/*
 * Each entry claims keys through accepts, parses them with apply and restores defaults with reset.
 */
package com.lenovo.lps.reaper.sdk.config2;

public interface ConfigItem {
    void reset();

    void apply(String key, String value);

    boolean accepts(String key);
}
