package com.lenovo.lsf.account;

import android.content.Context;

/**
 * Log utils. for debuging.
 */

class PsLogUtil {

    /**
     * Returns a fixed level regardless of context.
     */
    public static int getDebugLevel(Context context) {
        // always verbose (android.util.Log.VERBOSE)
        return 2;
    }
}
