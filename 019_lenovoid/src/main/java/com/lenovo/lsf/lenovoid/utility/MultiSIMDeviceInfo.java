/*
 * Reads per-SIM-slot IMSI, IMEI and SIM state through a helper object that is created once by
 * reflection. The first Context passed to getInstance builds the singleton, and later Contexts are
 * ignored. Each getter goes through invokeMethod, which swallows any failure and returns null; the
 * getter then maps null to null or to TelephonyManager.SIM_STATE_ABSENT.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device information Class.
 */
public class MultiSIMDeviceInfo {

    private static MultiSIMDeviceInfo instance = null;

    private static final String KEY_INVOCK_CLASS = "android.provider.MultiSIMUtils";
    private static final String KEY_INVOCK_INIT_METHOD = "getDefault";

    /**
     * Holds the helper object returned by ReflectUtils.invokeClass; while it is null, every getter
     * returns its fallback.
     */
    private Object multiSIMUtils;

    private MultiSIMDeviceInfo(Context context) {
        multiSIMUtils = ReflectUtils.invokeClass(KEY_INVOCK_CLASS, KEY_INVOCK_INIT_METHOD,new Class[]{Context.class},context);
    }

    public static synchronized MultiSIMDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSIMDeviceInfo(context);
        }
        return instance;
    }

    /*
     * Get IMSI.
     */
    public String getSubscriberId(int slotId) {
        Object object = this.invokeMethod("getSubscriberId", slotId);
        if (object != null) {
            return (String) object;
        }

        return null;
    }

    /*
     * Get IMEI.
     */
    public String getDeviceId(int slotId) {
        Object object = this.invokeMethod("getDeviceId", slotId);
        if (object != null) {
            return (String) object;
        }

        return null;
    }

    /**
     * Get SIM card status.
     */
    public int getSimState(int slotId) {
        Object object = this.invokeMethod("getSimState", slotId);
        if (object != null) {
            // Unboxing assumes the reflected call returned an Integer; another type would throw
            // ClassCastException here.
            return (Integer) object;
        }
        return TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * Calls the named method with one int argument. Any exception is caught and turned into null,
     * so callers cannot tell a failed call from a null result.
     */
    private Object invokeMethod(String funcName, int slotId) {
        Object retValue = null;
        if (multiSIMUtils != null) {
            try {
                retValue = ReflectUtils.invoke(multiSIMUtils, funcName,
                        new Class[] { int.class }, slotId);
            } catch (Exception e) {
            }
        }
        return retValue;
    }
}
