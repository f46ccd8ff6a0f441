/*
 * Push receiver named in the registration made by LenovoGameApi. It logs the "body" extra of each
 * message, and onReceivePT does nothing.
 */
package com.lenovo.lsf.gamesdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.lsf.push.PushMessageReceiver;

public class GameSdkReceiver extends PushMessageReceiver {

	private static final String TAG = "GameSdkReceiver";

	@Override
	public void onReceiveMsg(Context context, Intent intent) {
		String desc = intent.getStringExtra("body");
		Log.i(TAG, "body=" + desc);
	}

	@Override
	public void onReceivePT(Context context, Intent intent) {

	}
}
