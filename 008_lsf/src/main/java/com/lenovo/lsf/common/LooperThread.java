/*
 * Runs one process-wide background thread with its own message loop and hands out a Handler bound
 * to it. instance() creates and starts the thread on first call; getHandler() waits on lock until
 * run() publishes the handler, which is created after Looper.prepare so its messages run on this
 * thread.
 */
package com.lenovo.lsf.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LooperThread extends Thread {

	private static LooperThread instance = null;
	private Handler handler = null;
	private Object lock = new Object();
	private static final String TAG = "LooperThread";

	private LooperThread() {
	}

	/**
	 * Get the shared looper thread, starting it on first use.
	 * 
	 * @return the LooperThread instance.
	 */
	public static synchronized LooperThread instance() {

		if (instance == null) {
			instance = new LooperThread();
			instance.start();
		}

		return instance;
	}

	public Handler getHandler() {

		synchronized (lock) {
			if (handler == null) {
				try {
					// Waits at most one second; if run() has not created the handler by then, null
					// is returned.
					lock.wait(1000);
				} catch (InterruptedException e) {
				}
			}
		}
		Log.d(TAG, "Return handler = " + handler);

		return handler;
	}

	@Override
	public void run() {

		long start = System.currentTimeMillis();
		Looper.prepare();
		synchronized (lock) {
			handler = new Handler();
			// The handler is assigned before notify inside the same lock, so a woken waiter sees
			// it.
			lock.notify();
		}
		start = System.currentTimeMillis() - start;
		Log.d(TAG, "New handler time = " + (start));
		// Stays here processing messages for the life of the thread.
		Looper.loop();
	}
}
