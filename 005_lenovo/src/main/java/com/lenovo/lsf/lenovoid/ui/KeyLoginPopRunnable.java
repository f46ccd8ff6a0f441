/*
 * Shows the key-login pop through popWithst only when no account change is under way and
 * Utility.isGame() is true.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.Utility;

class KeyLoginPopRunnable implements Runnable {
	final KeyLoginActivity activity;

	KeyLoginPopRunnable(KeyLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.mbChangeAccount && Utility.isGame()) {
			activity.popWithst();
		}
	}
}
