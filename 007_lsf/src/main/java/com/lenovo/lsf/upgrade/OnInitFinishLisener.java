/*
 * Single-method callback invoked when an upgrade task ends.
 */
package com.lenovo.lsf.upgrade;

public interface OnInitFinishLisener {

	/**
	 * upgrade task finish, will callback
	 */

	public void onFinish();
}
