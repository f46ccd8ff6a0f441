/*
 * Wraps a caller's OnAuthenListener with one automatic retry. A failure triggers a single new
 * requestAuth with this same object as the listener. A success logs the result and starts
 * KeyLoginActivity through RetryKeyLoginStarter on the UI thread.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;

/**
 * On failure it requests auth again once with itself as listener; a second failure is reported
 * to the wrapped listener.
 */
class RetryAuthListener implements OnAuthenListener {
	final UserAuthManager manager;
	final Activity activity;
	final String realmId;
	final OnAuthenListener listener;
	/**
	 * Set just before the retry is requested, so a second failure goes to the wrapped listener
	 * instead of looping. Only onFinished assigns it, and only to true, so one instance retries at
	 * most once.
	 */
	private boolean retried;
	
	RetryAuthListener(UserAuthManager manager, Activity activity, String realmId, OnAuthenListener listener) {
		this.manager = manager;
		this.activity = activity;
		this.realmId = realmId;
		this.listener = listener;
	}

	public void onFinished(boolean success, String resultMessage) {
		if (success) {
			EventTracker.trackInBackground(activity, resultMessage, realmId);
			activity.runOnUiThread(new RetryKeyLoginStarter(this, success, resultMessage));
		} else if (!retried) {
			retried = true;
			manager.requestAuth(activity, realmId, this);
		} else if (listener != null) {
			listener.onFinished(false, resultMessage);
		}
		
	}
}
