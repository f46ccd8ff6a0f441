/*
 * Looks up a device ID for one SIM slot by trying three sources in turn, keeping the first
 * non-empty value.
 */
package com.lenovo.lsf.account.sdac;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceDataImpl implements IDeviceData {
	private static IDeviceData instance = null;

	private DeviceDataImpl() {
	}

	/**
	 * Lazily builds the single instance on first call, then returns that same one.
	 */
	public static IDeviceData getInstance() {
		if (instance == null) {
			instance = new DeviceDataImpl();
		}
		return instance;
	}

	@Override
	public String getIMEI(Context context, int simCardIndex) {

		String imei = com.lenovo.lps.reaper.sdk.sdac.MultiSIMDeviceInfo
				.getInstance(context).getDeviceId(simCardIndex);

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Falls back to the dual-SIM getDeviceIdGemini method by reflection; any exception, such
		// as the method not existing, leaves imei as it was.
		if (null == imei || imei.length() == 0) {
			try {
				imei = (String) ReflectUtils.invoke(telephonyManager,
						"getDeviceIdGemini", new Class[] { int.class },
						simCardIndex);

			} catch (Exception e) {
			}
		}

		// Last resort ignores the slot index and uses the default device ID.
		if (imei == null || imei.length() == 0) {
			imei = telephonyManager.getDeviceId();
		}
		return imei;

	}

}
