/*
 * Finishes the activity given to the constructor whenever a broadcast reaches this receiver.
 */
package com.lenovo.lsf.lenovoid.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.utility.Logger;

public class CloseSdkReceiver extends BroadcastReceiver {
	public Activity activity;
	public CloseSdkReceiver(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null activity makes the broadcast a no-op, and the log line is written only when
		// Logger.isDebug is set.
		if (activity!=null) {
			if(Logger.isDebug){
				Logger.log("lenovoID","closed:"+activity.getLocalClassName());
			}
			activity.finish();
		}
	}
}
