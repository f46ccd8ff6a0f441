/*
 * Push receiver named in LenovoGameApi's registration intent; it only logs the "body" extra of
 * incoming messages, and onReceivePT does nothing.
 */
package com.lenovo.lsf.gamesdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.lsf.push.PushMessageReceiver;
import com.lenovo.pay.mobile.utils.LogUtil;

public class GameSdkReceiver extends PushMessageReceiver {
	private static final String TAG = "GameSdkReceiver";

	@Override
	public void onReceiveMsg(Context context, Intent intent) {
		String body = intent.getStringExtra("body");
        Log.i(TAG, "body=" + body);
        LogUtil.e("body=" + body);
	}

	@Override
	public void onReceivePT(Context context, Intent intent) {
	}
}
