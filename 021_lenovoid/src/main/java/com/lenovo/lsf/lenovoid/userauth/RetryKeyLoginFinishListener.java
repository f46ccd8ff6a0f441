/*
 * When KeyLoginActivity finishes on the retry path, this listener replays the success flag and
 * message held by RetryKeyLoginStarter to RetryAuthListener's wrapped listener. It then logs a
 * success event and refreshes the login state through FloatWindowController, ignoring any
 * exception from that refresh.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;

class RetryKeyLoginFinishListener implements KeyLoginActivity.OnFinishLisener {
	final RetryKeyLoginStarter starter;
	
	RetryKeyLoginFinishListener(RetryKeyLoginStarter starter) {
		this.starter = starter;
	}

	public void onfinish(Activity activity) {
		if(starter.parent.listener!=null){
		     EventTracker.trackEvent2("lenovoid_getst", "get_st_success_callback");
			starter.parent.listener.onFinished(starter.success, starter.resultMessage);
			try {
	            FloatWindowController.getInstance().fetchLoginState();
            } catch (Exception e) {
            }
		}
	}
}
