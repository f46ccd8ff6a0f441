/*
 * Gives each runnable its own new thread with default name and priority, marked as a daemon before
 * it is returned.
 */
package com.lenovo.lsf.account.decode;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the inactivity timer's thread a daemon, so that a pending timeout keeps no process alive.
 */
final class TimerThreadFactory implements ThreadFactory {

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	}
}
