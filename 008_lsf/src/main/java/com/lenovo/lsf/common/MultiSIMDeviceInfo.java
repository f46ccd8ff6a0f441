/*
 * Answers per-slot telephony queries on phones with one or two SIM slots. The constructor tries to
 * obtain a platform multi-SIM helper by reflection; if it exists the device counts as dual-SIM and
 * slots 0 and 1 are queried through invokeMethod, otherwise only slot 0 is answered, through
 * TelephonyManager. Any other slot id gets null, or a default for the int queries. One instance is
 * shared per process, built from the first Context passed to getInstance.
 */
package com.lenovo.lsf.common;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class MultiSIMDeviceInfo {
	private static final String TAG = "MultiSIMDeviceInfo";
	/**
	 * Class looked up by name; when it or its static getDefault(Context) is missing, mUtils stays
	 * null.
	 */
	private static final String SIM_CLASS = "android.provider.MultiSIMUtils"; 
	private static final int SIM_NONE = -1;
	private static final int SIM_1 = 0;
	private static final int SIM_2 = 1;
	private static MultiSIMDeviceInfo instance = null;

	private Context appContext = null;
	private TelephonyManager tm = null;
	private Object mUtils = null;
	/**
	 * Turned on once mUtils is non-null and never cleared.
	 */
	private boolean mDoubleSim = false;

	private MultiSIMDeviceInfo(Context context) {
		appContext = context.getApplicationContext();
		tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Null if the class or method is missing or the call fails, since invokeClass swallows the
		// error.
		mUtils = ReflectUtils.invokeClass(SIM_CLASS, "getDefault", new Class[]{Context.class}, context);
		checkDoubleSim();
	}

	public static synchronized MultiSIMDeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new MultiSIMDeviceInfo(context);
		}
		return instance;
	}
	
	private boolean isSingle(int simId) {
	    // 1. must be SIM1
	    // 2. must not be double device
	    return SIM_1 == simId && !mDoubleSim;
	}
	
	private boolean isDouble(int simId) {
	    // 1. must be double device
	    // 2. must be SIM1 or SIM2
	    return mDoubleSim && (SIM_1 == simId || SIM_2 == simId);
	}

	public CellLocation getCellLocation(int simId) {
		CellLocation location = null;
		// The single-SIM path calls TelephonyManager directly and swallows RuntimeException; the
		// dual path goes through reflection, which already yields null on failure.
		if (isSingle(simId)) {
			try {
				location = tm.getCellLocation();
			} catch (RuntimeException e) {
			}
			Log.d(TAG, "tm.getCellLocation=" + location);
		} else if (isDouble(simId)) {
			location = (CellLocation) invokeMethod("getCellLocation", simId);
			Log.d(TAG, "simId=" +simId+", getCellLocation=" + location);
		}
		return location;
	}

	public String getSubscriberId(int simId) {
		String province = null;
		if (isSingle(simId)) {
			try {
				province = tm.getSubscriberId();
			} catch (RuntimeException e) {
			}
			Log.d(TAG, "tm.getSubscriberId=" + province);
		} else if (isDouble(simId)) {
			province = (String) invokeMethod("getSubscriberId", simId);
			Log.d(TAG, "simId=" +simId+", getSubscriberId=" + province);
		}

		return province;
	}

	public String getSmsCenter(int simId) {
		String smsCenter = null;
		if (isSingle(simId)) {
			// The single-SIM path first tries a hidden SmsManager method by reflection with no
			// arguments.
			smsCenter = (String) ReflectUtils.invoke(SmsManager.getDefault(), "getSmscOnIcc", null);
			Log.d(TAG, "getSmscOnIcc=" + smsCenter);
		}

		// Falls back to the helper's getScAddress whenever the first try gave null or empty, which
		// includes every dual-SIM call; without a helper the result stays null.
		if (TextUtils.isEmpty(smsCenter)) {
			smsCenter = (String) invokeMethod("getScAddress", simId);
			Log.d(TAG, "simId=" +simId+", getScAddress=" + smsCenter);
		}

		return smsCenter;
	}
	
	public String getNetworkOperator(int simId) {
		String networkOperator = null;		
		if (isSingle(simId)) {
			networkOperator = tm.getNetworkOperator();
			Log.d(TAG, "tm.getNetworkOperator=" + networkOperator);
		} else if (isDouble(simId)) {
			networkOperator = (String) invokeMethod("getNetworkOperator", simId);
			Log.d(TAG, "simId=" +simId+", getNetworkOperator=" + networkOperator);
		}
		
		return networkOperator;
	}
	
	public String getSimOperator(int simId) {
		String simOperator = null;		
		if (isSingle(simId)) {
			simOperator = tm.getSimOperator();
			Log.d(TAG, "tm.getSimOperator=" + simOperator);
		} else if (isDouble(simId)) {
			simOperator = (String) invokeMethod("getSimOperator", simId);
			Log.d(TAG, "simId=" +simId+", getSimOperator=" + simOperator);
		}
		
		return simOperator;
	}
	
	public String getSimSerialNumber(int simId) {
		String simSerialNo = null;		
		if (isSingle(simId)) {
			simSerialNo = tm.getSimSerialNumber();
			Log.d(TAG, "tm.getSimSerialNumber=" + simSerialNo);
		} else if (isDouble(simId)) {
			simSerialNo = (String) invokeMethod("getSimSerialNumber", simId);
			Log.d(TAG, "simId=" +simId+", getSimSerialNumber=" + simSerialNo);
		}
		
		return simSerialNo;
	}

	public int getPhoneType(int simId) {
		Integer type = null;
		if (isSingle(simId)) {
			type = tm.getPhoneType();
			Log.d(TAG, "tm.getPhoneType=" + type);
		} else if (isDouble(simId)) {
			type = (Integer) invokeMethod("getPhoneType", simId);
			Log.d(TAG, "simId=" +simId+", getPhoneType=" + type);
		}
		// 0 is TelephonyManager.PHONE_TYPE_NONE, used for unsupported slots or failed reflection.
		if (type==null) {
			type=0;
		}
		return type;
	}
	
	public int getSimState(int simId) {
	    Integer state = null;
	    if (isSingle(simId)) {
	        state = tm.getSimState();
	    } else if (isDouble(simId)) {
	        state = (Integer) invokeMethod("getSimState", simId);
	    }
	    
	    // Unsupported slots and failed calls count as absent, so getReadySim skips them.
	    if (state == null) {
	        state = TelephonyManager.SIM_STATE_ABSENT;
	    }
	    
	    return state;
	    
	}
	
	/**
	 * Checks slot 0 then slot 1 and returns the first ready one, or -1; on a single-SIM phone slot
	 * 1 reads as absent, so the result is 0 or -1.
	 */
	public int getReadySim() {
	    int simId = SIM_NONE;
	    
	    int state = getSimState(SIM_1);
	    if (state == TelephonyManager.SIM_STATE_READY) {
	        simId = SIM_1;
	    } else {
	        state = getSimState(SIM_2);
	        if (state == TelephonyManager.SIM_STATE_READY) {
	            simId = SIM_2;
	        }
	    }
	    
	    return simId;
	}


	/**
	 * Calls method(int) on the helper with the slot boxed to match the int parameter; null when
	 * there is no helper or the call fails.
	 */
	private Object invokeMethod(String method, int simId) {
		Object result = null;
		if (null != mUtils) {
			result = ReflectUtils.invoke(mUtils, method, new Class[]{int.class}, simId);
		}
		return result;
	}

	private void checkDoubleSim() {
	    // mUtils does not change after construction, so repeat calls, as from getIMEI, leave the
	    // flag as it was.
	    if (!mDoubleSim && null != mUtils) {
	        mDoubleSim = true;
	    }
		Log.d(TAG, "mDoubleSim=" + mDoubleSim);
	}
	
	public String getIMEI(int simId) {
		String deviceId = null;
		checkDoubleSim();
		if (isSingle(simId)) {
			try {
				deviceId = tm.getDeviceId();
			} catch (RuntimeException e) {
			}
			Log.d(TAG, "tm.getDeviceId=" + deviceId);
		} else if (isDouble(simId)) {
			deviceId = (String) invokeMethod("getDeviceId", simId);
			Log.d(TAG, "slot=" +simId+", getDeviceId=" + deviceId);
		}

		return deviceId;
	}
	
	/**
	 * Answered only through the helper, so null on single-SIM phones; the methods below work the
	 * same way but take no slot.
	 */
	public String getDeviceImei(int simId) {
		String deviceId = null;
		if(null != mUtils) {
			deviceId = (String) invokeMethod("getIMEI", simId);
		}

		Log.d(TAG, "slot=" +simId+", getIMEI=" + deviceId);
		return deviceId;
	}
	
	public String getDeviceMeid() {
		String deviceId = null;
		if(null != mUtils) {
			deviceId = (String) ReflectUtils.invoke(mUtils, "getMEID", null);
		}

		Log.d(TAG, "getMEID=" + deviceId);
		return deviceId;
	}
	
	public String getDeviceSn() {
		String deviceId = null;
		if(null != mUtils) {
			deviceId = (String) ReflectUtils.invoke(mUtils, "getDeviceSn", null);
		}

		Log.d(TAG, "getDeviceSn=" + deviceId);
		return deviceId;
	}
	
	public String getDevicePn() {
		String deviceId = null;
		if(null != mUtils) {
			deviceId = (String) ReflectUtils.invoke(mUtils, "getDevicePn", null);
		}

		Log.d(TAG, "getDevicePn=" + deviceId);
		return deviceId;
	}
}
