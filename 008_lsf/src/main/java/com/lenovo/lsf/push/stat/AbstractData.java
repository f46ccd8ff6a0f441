/*
 * Static string helper shared by the statistics data classes.
 */
package com.lenovo.lsf.push.stat;

/**
 * Helpers shared by the statistics data.
 */
public abstract class AbstractData {
    /** The text without the suffix when it ends with it, else the text. */
    public static String removeSuffix(String str, String suffix) {
        // A null text comes back as null; for example "app.apk" with ".apk" gives "app".
        if (str != null && str.endsWith(suffix)) {
            return str.substring(0, str.length() - suffix.length());
        }
        return str;
    }
}
