/*
 * Launches KeyLoginActivity on the UI thread for RetryAuthListener, passing the current user name
 * and realm id as extras and installing a RetryKeyLoginFinishListener. Unlike KeyLoginStarter, it
 * does not register the caller's listener through setCallback.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Intent;

import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;

class RetryKeyLoginStarter implements Runnable {
	final RetryAuthListener parent;
	final boolean success;
	final String resultMessage;
	
	RetryKeyLoginStarter(RetryAuthListener parent, boolean success, String resultMessage) {
		this.parent = parent;
		this.success = success;
		this.resultMessage = resultMessage;
	}

	public void run() {
		KeyLoginActivity.setLisener(new RetryKeyLoginFinishListener(this));
		Intent intent = new Intent(parent.activity, KeyLoginActivity.class);
		intent.putExtra("uname", LoginChecker.getUserName(parent.activity));
		intent.putExtra("rid", parent.realmId);
		parent.activity.startActivity(intent);
	}
}
