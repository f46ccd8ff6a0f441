/*
 * Handler that forwards each message to access$000 of FindPasswordConfirmActivity while holding
 * the activity only through a weak reference.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FindPasswordConfirmHandler extends Handler {
	private final WeakReference activityRef;

	FindPasswordConfirmHandler(FindPasswordConfirmActivity activity) {
		activityRef = new WeakReference(activity);
	}


	public final void handleMessage(Message message) {
		FindPasswordConfirmActivity activity;

		// After the activity is collected, messages are silently dropped; the superclass handler
		// is never called.
		if ((activity = (FindPasswordConfirmActivity) activityRef.get()) == null)
			return;
		FindPasswordConfirmActivity.access$000(activity, message);
	}
}
