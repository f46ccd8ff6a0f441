/*
 * Holds one listener call so it can be posted to another thread; run passes the stored flag and
 * message to onFinished.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

final class FinishRunnable implements Runnable {
	final OnAuthenListener listener;
	final boolean success;
	final String message;

	FinishRunnable(OnAuthenListener listener, boolean success, String message) {
		this.listener = listener;
		this.success = success;
		this.message = message;
	}

	public final void run() {
		this.listener.onFinished(this.success, this.message);
	}
}
