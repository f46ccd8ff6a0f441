/*
 * When run, calls notifyLogout on the UserAuthManager singleton.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

final class ClearSessionRunnable implements Runnable {
	final Context context;

	ClearSessionRunnable(Context context) {
		this.context = context;
	}

	public final void run() {
		UserAuthManager manager = UserAuthManager.getInstance();

		manager.notifyLogout();
	}
}
