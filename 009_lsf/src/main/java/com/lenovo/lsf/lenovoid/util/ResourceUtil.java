/*
 * Looks up resource ids by type and name in the calling context's package.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.util.Log;

public final class ResourceUtil {
    /**
     * Every type except "id" gets the com_lenovo_lsf_ prefix: ("string", "tgt_error") looks up
     * com_lenovo_lsf_tgt_error, while ("id", "loading_bar_msg") is used unchanged. Returns -1 for
     * a null context.
     */
    public static int getResourceId(Context context, String resType, String resName) {
        if (context == null) {
            Log.e("ResourceProxy", " getIdentifier : context is null");
            return -1;
        }
        String realResName = resName;
        if (!"id".equals(resType)) {
            realResName = "com_lenovo_lsf_" + resName;
        }
        return context.getResources().getIdentifier(realResName, resType, context.getPackageName());
    }

    /**
     * Uses the name as given; returns -1 for a null context or a null type.
     */
    public static int getResourceIdRaw(Context context, String resType, String resName) {
        if (context == null || resType == null) {
            return -1;
        }
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }
}
