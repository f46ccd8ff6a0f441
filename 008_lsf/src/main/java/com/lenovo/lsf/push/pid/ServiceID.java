/*
 * Supplies fixed service ids; the USS id is a constant and the context argument is not read.
 */
package com.lenovo.lsf.push.pid;

import android.content.Context;

/**
 * The service ids that the device identity requests look up.
 */
public class ServiceID {
    private ServiceID() {
    }

    /** The sign-in service (USS), which gives the device its pid and tickets. */
    public static String getUssSid(Context context) {
        return "uss";
    }
}
