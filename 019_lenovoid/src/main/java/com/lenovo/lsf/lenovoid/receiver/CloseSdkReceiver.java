/*
 * Broadcast receiver that finishes the activity given at construction whenever any broadcast
 * arrives, and does nothing if that activity is null.
 */
package com.lenovo.lsf.lenovoid.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseSdkReceiver extends BroadcastReceiver {
	private Activity mActivity;
	
	public CloseSdkReceiver(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(mActivity != null) {
			mActivity.finish();
		}
	}

}
