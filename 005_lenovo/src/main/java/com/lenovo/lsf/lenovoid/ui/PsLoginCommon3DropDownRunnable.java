/*
 * Does the same drop-down step as the focus runnable, but for the text watcher; exceptions are
 * logged and dropped.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.util.Log;

class PsLoginCommon3DropDownRunnable implements Runnable {
	final PsLoginCommonActivity.MyTextWatcher parent;

	PsLoginCommon3DropDownRunnable(PsLoginCommonActivity.MyTextWatcher parent) {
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
