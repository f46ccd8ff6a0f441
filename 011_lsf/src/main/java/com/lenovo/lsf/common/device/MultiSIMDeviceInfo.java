/*
 * Reads per-slot device and cell data by calling int-argument methods on an instance of
 * android.provider.MultiSIMUtils, obtained reflectively from its static getDefault(Context). When
 * that instance or a call is unavailable, the hooks yield null, which the base class treats as
 * unknown.
 */
package com.lenovo.lsf.common.device;

import android.content.Context;
import android.telephony.CellLocation;

import com.lenovo.lsf.common.ReflectUtils;

public class MultiSIMDeviceInfo extends AbstractDeviceInfo {

    private static final String CLASS_NAME_MultiSIMUtils = "android.provider.MultiSIMUtils";

    private static final String METHOD_INSTANCE = "getDefault";

    private Object multiSIMUtils = null;

    public MultiSIMDeviceInfo(Context context, DeviceInfo di) {
        super(di);
        // May be null; invokeMethod checks it before every call.
        multiSIMUtils = ReflectUtils.invokeClass(CLASS_NAME_MultiSIMUtils, METHOD_INSTANCE,
                new Class[] { Context.class }, context);
    }

    @Override
    protected CellLocation getCellLocation(int idx) {
    	try {
			// The try catches the exception the cast throws if the result is not a CellLocation,
			// which leaves the slot unknown.
			return (CellLocation)invokeMethod("getCellLocation", idx);
		} catch (Exception e) {
			return null;
		}
    }

    @Override
    public String getSubscriberId(int simId) {
        return (String) invokeMethod("getSubscriberId", simId);
    }

    @Override
    public String getDeviceId(int simId) {
        return (String) invokeMethod("getDeviceId", simId);
    }

    @Override
    protected String getSMSCentor(int idx) {
        return (String) invokeMethod("getScAddress", idx);
    }

    @Override
    protected String getNetworkOperator(int idx) {
        return (String) invokeMethod("getNetworkOperator", idx);
    }

    /**
     * Passes simId as the single int argument and returns null on any exception.
     */
    private Object invokeMethod(String methodName, int simId) {
        Object result = null;
        if (multiSIMUtils != null) {
            try {
                result = ReflectUtils.invoke(multiSIMUtils, methodName,
                        new Class[] { int.class }, simId);
            } catch (Exception ignore) {
            }
        }
        return result;
    }
}
