/*
 * Opens the account field's drop-down for the focus-change listener; any exception is logged at
 * info level and dropped, so it does not escape run().
 */
package com.lenovo.lsf.lenovoid.ui;

import android.util.Log;

class PsLoginCommon2DropDownRunnable implements Runnable {
	final PsLoginCommonActivity.MyOnFocusChangeListener parent;

	PsLoginCommon2DropDownRunnable(PsLoginCommonActivity.MyOnFocusChangeListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			parent.activity.atAccount.showDropDown();
		} catch (Exception e) {
			Log.i("test", "e." + e.toString());
		}
	}
}
