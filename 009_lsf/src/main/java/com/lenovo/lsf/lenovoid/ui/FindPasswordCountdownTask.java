/*
 * Timer tick for the resend countdown of FindPasswordConfirmActivity: each run either lowers
 * countdownSeconds by one and posts message 0, or, once it has reached 0, cancels countdownTask,
 * runs three activity hooks and posts message 1.
 */
package com.lenovo.lsf.lenovoid.ui;

import java.util.TimerTask;

final class FindPasswordCountdownTask extends TimerTask {
	final FindPasswordConfirmActivity activity;

	private FindPasswordCountdownTask(FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// Starting at 60, sixty runs post message 0 and the sixty-first takes the final branch.
		if (activity.countdownSeconds > 0) {
			FindPasswordConfirmActivity confirmActivity = activity;
			confirmActivity.countdownSeconds--;
			// run executes on the Timer's thread, so the tick is handed to messageHandler instead
			// of touching views here.
			activity.messageHandler.sendEmptyMessage(0);
		} else {
			FindPasswordConfirmActivity.access$700(activity);
			activity.countdownTask.cancel();
			FindPasswordConfirmActivity.access$900(activity);
			FindPasswordConfirmActivity.access$1000(activity);
			activity.messageHandler.sendEmptyMessage(1);
		}
	}

	FindPasswordCountdownTask(FindPasswordConfirmActivity activity,
			byte ignored) {
		this(activity);
	}
}
