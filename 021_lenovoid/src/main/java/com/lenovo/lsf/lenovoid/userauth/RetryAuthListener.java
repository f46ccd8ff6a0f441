package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;

/**
 * On failure it requests auth again with itself as listener, so it keeps retrying with no limit
 * until one attempt succeeds.
 */
class RetryAuthListener implements OnAuthenListener {
	final UserAuthManager manager;
	final Activity activity;
	final String realmId;
	final OnAuthenListener listener;
	
	RetryAuthListener(UserAuthManager manager, Activity activity, String realmId, OnAuthenListener listener) {
		this.manager = manager;
		this.activity = activity;
		this.realmId = realmId;
		this.listener = listener;
	}

	/**
	 * resultMessage is the token on success and an error code otherwise.
	 */
	public void onFinished(boolean success, String resultMessage) {
		if (success) {
			EventTracker.trackInBackground(activity, resultMessage, realmId);
			activity.runOnUiThread(new RetryKeyLoginStarter(this, success, resultMessage));
		} else {
			manager.requestAuth(activity, realmId, this);
		}
		
	}
}
