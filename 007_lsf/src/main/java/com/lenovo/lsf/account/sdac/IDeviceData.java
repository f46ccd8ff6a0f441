/*
 * Contract for reading a device identifier for a given SIM slot.
 */
package com.lenovo.lsf.account.sdac;

import android.content.Context;

public interface IDeviceData {

	public String getIMEI(Context context, int simCardIndex);

}
