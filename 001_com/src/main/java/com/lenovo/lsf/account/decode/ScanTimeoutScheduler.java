/*
 * A single-thread scheduled executor holds at most one pending FinishActivityListener task. The
 * constructor starts the first countdown, restartTimer resets it, and stop cancels it and shuts
 * the executor down. The finish call runs on the executor thread, not the UI thread.
 */
package com.lenovo.lsf.account.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Finishes an activity after a period of inactivity.
 * 
 */
public final class ScanTimeoutScheduler {

	/**
	 * Inactivity timeout in seconds (five minutes).
	 */
	private static final int TIMEOUT_SECONDS = 300;
	/**
	 * ScheduledExecutorService
	 */
	public final ScheduledExecutorService executor;
	/**
	 * Activity
	 */
	public final Activity activity;
	/**
	 * ScheduledFuture
	 */
	public ScheduledFuture<?> timeoutFuture;

	public ScanTimeoutScheduler(final Activity activity) {
		executor = Executors
				.newSingleThreadScheduledExecutor(new TimerThreadFactory());
		this.activity = activity;
		timeoutFuture = null;
		this.restartTimer();
	}

	/**
	 * Cancels any pending task, interrupting it if it has started, and schedules a fresh one, so
	 * each call moves the deadline to 300 seconds from now. After stop this throws
	 * RejectedExecutionException, since the executor accepts no new tasks.
	 */
	public void restartTimer() {
		if (timeoutFuture != null) {
			timeoutFuture.cancel(true);
			timeoutFuture = null;
		}
		timeoutFuture = executor.schedule(
				new FinishActivityListener(activity), TIMEOUT_SECONDS,
				TimeUnit.SECONDS);
	}

	/**
	 * Cancels the pending task first; shutdown then refuses any further scheduling.
	 */
	public void stop() {
		if (timeoutFuture != null) {
			timeoutFuture.cancel(true);
			timeoutFuture = null;
		}
		executor.shutdown();
	}

}
