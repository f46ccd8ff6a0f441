/*
 * Looks up Android resource ids by type and name in the calling app's package.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.util.Log;

public class ResourceProxy {
    private static final String TAG = "ResourceProxy";

    public static int getIdentifier(Context context, String defType, String name) {
        if (context == null) {
            Log.e(TAG, " getIdentifier : context is null");
            return -1;
        }
        // Every type except id gets the com_lenovo_lsf_ prefix, so ("layout", "login") looks up
        // com_lenovo_lsf_login, while getResource uses the name unchanged. A name that is not
        // found yields 0 from Resources.getIdentifier, not -1.
        if (!"id".equals(defType)) {
            name = "com_lenovo_lsf_" + name;
        }
        return context.getResources().getIdentifier(name,
            defType, context.getPackageName());
    }

    public static int getResource(Context context, String defType, String name) {
        int value = -1;
        if (context != null && defType != null) {
            value = context.getResources().getIdentifier(name, defType, context.getPackageName());
        }
        return value;
    }

    private ResourceProxy() {

    }
}
