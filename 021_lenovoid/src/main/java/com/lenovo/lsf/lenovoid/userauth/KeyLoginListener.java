/*
 * Wraps a caller's OnAuthenListener so that a successful auth first logs the result in the
 * background. It then hands control to KeyLoginStarter on the UI thread, which later reports back
 * through KeyLoginFinishListener.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;

/**
 * On success it opens KeyLoginActivity on the UI thread; a failure is passed on to the
 * wrapped listener.
 */
class KeyLoginListener implements OnAuthenListener {
	final UserAuthManager manager;
	final Activity activity;
	final String realmId;
	final OnAuthenListener listener;
	
	KeyLoginListener(UserAuthManager manager, Activity activity, String realmId, OnAuthenListener listener) {
		this.manager = manager;
		this.activity = activity;
		this.realmId = realmId;
		this.listener = listener;
	}

	public void onFinished(boolean success, String resultMessage) {
		if (success) {
			EventTracker.trackInBackground(activity, resultMessage, realmId);
			// The success flag and message are captured in the starter, so they can be passed to
			// the caller's listener after the activity finishes rather than now.
			activity.runOnUiThread(new KeyLoginStarter(this, success, resultMessage));
		} else if (listener != null) {
			listener.onFinished(success, resultMessage);
		}
	}
}
