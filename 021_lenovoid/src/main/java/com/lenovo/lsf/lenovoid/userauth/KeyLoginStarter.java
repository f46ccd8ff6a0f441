/*
 * Runs on the UI thread to launch KeyLoginActivity for the signed-in user, with the user name and
 * realm id as extras. Before startActivity it puts the caller's listener and a new
 * KeyLoginFinishListener into KeyLoginActivity's static slots, so both are in place when the
 * activity completes.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Intent;

import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;

class KeyLoginStarter implements Runnable {
	final KeyLoginListener parent;
	final boolean success;
	final String resultMessage;
	
	KeyLoginStarter (KeyLoginListener parent, boolean success, String resultMessage) {
		this.parent = parent;
		this.success = success;
		this.resultMessage = resultMessage;
	}

	public void run() {
		if(parent.listener!=null){
			KeyLoginActivity.setCallback(parent.listener);
		}
		KeyLoginActivity.setLisener(new KeyLoginFinishListener(this));
		Intent intent = new Intent(parent.activity, KeyLoginActivity.class);
		intent.putExtra("uname", LoginChecker.getUserName(parent.activity));
		intent.putExtra("rid", parent.realmId);
		parent.activity.startActivity(intent);
	}
}
