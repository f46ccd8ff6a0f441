/*
 * Keeps one process-wide instance that holds a vendor multi-SIM helper found by reflection, and
 * reads the device id for the first slot through it. The helper is looked up once, in the
 * constructor, so if the class or its getDefault method is absent, every later getDeviceId call
 * returns null.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;

public final class DeviceIdUtil {
    private static DeviceIdUtil instance = null;
    /**
     * Null when android.provider.MultiSIMUtils or its getDefault(Context) cannot be reached;
     * callSimMethod then skips the call and returns null.
     */
    private Object multiSimUtils;

    /**
     * Only the Context given on the first call is used; arguments on later calls are ignored.
     */
    public static synchronized DeviceIdUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdUtil(context);
        }
        return instance;
    }

    private DeviceIdUtil(Context context) {
        this.multiSimUtils = ReflectUtil.invokeStaticMethod("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
    }

    public final String getDeviceId() {
        Object result = callSimMethod("getDeviceId");
        if (result != null) {
            return (String) result;
        }
        return null;
    }

    // Calls the given method on the vendor multi-SIM helper for the first SIM slot
    private Object callSimMethod(String methodName) {
        Object result = null;
        if (this.multiSimUtils != null) {
            try {
                result = ReflectUtil.invokeMethod(this.multiSimUtils, methodName, new Class[]{Integer.TYPE}, Integer.valueOf(0));
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }
}
