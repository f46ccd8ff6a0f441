/*
 * Reads per-slot subscriber ID, device ID and SIM state by reflection on an object from
 * android.provider.MultiSIMUtils.getDefault(Context), held in one process-wide instance; each
 * getter falls back when that object is null or the call throws.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

public class MultiSIMDeviceInfo {
	private static MultiSIMDeviceInfo instance = null;
	private Object multiSIMUtils;
	private static final String KEY_INVOCK_INIT_METHOD = "getDefault";
	private static final String KEY_INVOCK_CLASS = "android.provider.MultiSIMUtils";

	private MultiSIMDeviceInfo(Context context) {
		multiSIMUtils = ReflectUtils.invokeClass(KEY_INVOCK_CLASS,
				KEY_INVOCK_INIT_METHOD, new Class[] { Context.class }, context);
	}

	/**
	 * The Context from the first call is the one used; later calls return the same instance
	 * whatever Context they pass.
	 */
	public static synchronized MultiSIMDeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new MultiSIMDeviceInfo(context);
		}
		return instance;
	}

	public String getSubscriberIdlocal(int slotId) {
		Object object = invokeMethod("getSubscriberId", slotId);
		if (object != null) {
			return (String) object;
		}
		return null;
	}

	public String getDeviceIdlocal(int slotId) {
		Object object = invokeMethod("getDeviceId", slotId);
		if (object != null) {
			return (String) object;
		}
		return null;
	}

	public int getSimStatelocal(int slotId) {
		Object object = invokeMethod("getSimState", slotId);
		if (object != null) {
			return (Integer) object;
		}
		// Returns 1 whenever no value comes back, including when multiSIMUtils is null.
		return 1;
	}

	private Object invokeMethod(String method, int index) {
		Object object = null;
		if (multiSIMUtils != null) {
			try {
				object = ReflectUtils.invoke(multiSIMUtils, method,
						new Class[] { int.class }, index);
			} catch (Exception e) {

			}
		}
		return object;
	}
}
