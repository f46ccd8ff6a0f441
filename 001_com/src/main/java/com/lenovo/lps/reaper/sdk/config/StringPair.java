/*
 * Holds a key and value string; its set method stores a null argument as an empty string.
 */
package com.lenovo.lps.reaper.sdk.config;

public class StringPair {
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void set(String k, String v) {
        this.key = k == null ? "" : k;
        this.value = v == null ? "" : v;
    }

}
