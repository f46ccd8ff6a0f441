/*
 * Contract for per-card-slot device and cell data, where idx is a CardSlot value and Unknown gives
 * the sentinels, -1 and null, for missing values.
 */
package com.lenovo.lsf.common.device;

public interface DeviceInfo {

	public interface CardSlot {
		int FIRST = 0;
		int SECOND = 1;
	}

	public interface Unknown {
		int INT = -1;
		String STRING = null;
	}

	String getIMSI(int idx);

	String getIMEI(int idx);

	String getSMC(int idx);

	String getPhoneModel();
	
	String getSWVersion();

	String getSystemID(int idx);

	int getLocationID(int idx);

	int getCellID(int idx);

	int getLatitude(int idx);

	int getLongitude(int idx);

	boolean isCDMANetwork(int idx);

	boolean isNetworkAvailable(int idx);
}
