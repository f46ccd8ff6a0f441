/*
 * When run, requests focus on the find-password activity's account input field.
 */
package com.lenovo.lsf.lenovoid.ui;

public class FindPasswordFocusRunnable implements Runnable {

	public final FindPasswordActivity activity;

	public FindPasswordFocusRunnable(FindPasswordActivity activity1) {
		this.activity = activity1;
	}

	public void run() {

		FindPasswordActivity.getAccountInput(this.activity).requestFocus();
	}
}
