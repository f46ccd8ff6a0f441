/*
 * Wraps a listener so that results pass through LocalAccountHelper.notifyResult. They reach it on
 * the UI thread when the context is an Activity and directly otherwise.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

final class ListenerForwarder implements OnAuthenListener {
	final Context context;
	final OnAuthenListener listener;

	ListenerForwarder(Context context, OnAuthenListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public final void onFinished(boolean isSuccess, String result) {
		LocalAccountHelper.notifyResult(this.context, this.listener, isSuccess,
				result);
	}
}
