/*
 * Gets a multi-SIM helper object by reflection from android.provider.MultiSIMUtils and reads
 * per-SIM device ids from it. The singleton keeps the helper built with the first caller's
 * context. getDeviceId returns null when the helper, its method or the reflective call is missing
 * or fails.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class MultiSimHelper {
    public static MultiSimHelper instance;
    public Object multiSimUtils;

    public MultiSimHelper(Context context) {
        // May leave multiSimUtils null on devices without that class; getDeviceId checks for this.
        multiSimUtils = UssDataHelper.invokeStaticMethod("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * The context matters only on the first call; later calls return the same instance.
     */
    public static synchronized MultiSimHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSimHelper(context);
        }
        return instance;
    }

    public String getDeviceId(int simId) {
        Object obtainResult = null;
        if (multiSimUtils != null) {
            try {
                if (UssDataHelper.hasMethod(multiSimUtils.getClass(), "getDeviceId")) {
                    // Looks up getDeviceId(int) and passes simId boxed as an Integer.
                    obtainResult = multiSimUtils.getClass().getMethod("getDeviceId", new Class[]{int.class}).invoke(multiSimUtils, new Object[]{simId});
                }
            } catch (Exception e) {
                // reflection failed, no device id
                obtainResult = null;
            }
        }
        // The cast sits outside the try, so a non-String result would throw ClassCastException to
        // the caller.
        return (String) obtainResult;
    }
}
