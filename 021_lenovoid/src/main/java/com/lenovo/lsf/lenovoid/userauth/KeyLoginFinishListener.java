/*
 * Once KeyLoginActivity reports that it has finished, this listener replays the stored success
 * flag and message to the caller's listener. It also logs a success event and asks
 * FloatWindowController to fetch the login state. Nothing happens when the caller's listener is
 * null.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;

class KeyLoginFinishListener implements KeyLoginActivity.OnFinishLisener {
	final KeyLoginStarter starter;
	
	KeyLoginFinishListener(KeyLoginStarter starter) {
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
