/*
 * Handler for BindThirdActivity that holds the activity only weakly, so queued messages do not
 * keep it alive; message 2 shows the bind-status page with its String payload.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class BindThirdHandler extends Handler {
	private final WeakReference activityRef;

	BindThirdHandler(BindThirdActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message message) {
		BindThirdActivity activity;

		// Once the activity has been collected, each message is dropped, and the superclass
		// handler is not called for it.
		if ((activity = (BindThirdActivity) activityRef.get()) == null)
			return;

		if (message.what == 2)
			BindThirdActivity.showBindStatusPage(activity, (String) message.obj);

		super.handleMessage(message);
	}
}
