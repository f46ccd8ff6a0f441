/*
 * Runs on the UI thread for AuthThread. A USS-0120 result, compared case-insensitively, restarts
 * showLoginDialog with the thread's original arguments, and any other result goes to its listener.
 */
package com.lenovo.lsf.lenovoid.userauth;

final class ResultRunnable implements Runnable {
	final String result;
	final boolean success;
	final AuthThread thread;

	ResultRunnable(AuthThread thread, String result, boolean success) {
		this.thread = thread;
		this.result = result;
		this.success = success;
	}

	public final void run() {
		if ("USS-0120".equalsIgnoreCase(result)) {
			LocalAccountHelper.showLoginDialog(thread.context, thread.rid,
					thread.listener, thread.options);
		} else
			thread.listener.onFinished(success, result);
	}
}
