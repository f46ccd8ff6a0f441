/*
 * Keeps one partial wake lock per tag in a static map so callers can acquire and release by name.
 * Both methods are synchronized on the class and log and swallow RuntimeExceptions.
 */
package com.lenovo.lsf.common;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashMap;

public class PushWakeLock {

	private static HashMap<String, Object> wakeLockMap = new HashMap<String, Object>();
	private static final String TAG = "PushWakeLock";
	private static final long ONE_SECOND = 1000;

	private PushWakeLock() {
	}

	public synchronized static void acquire(Context ctx, String tag,
			int maxTimeout) {
		try {
			Object ob = wakeLockMap.get(tag);
			PowerManager.WakeLock wakeLock = null;
			if (ob == null) {
				PowerManager mgr = (PowerManager) ctx
						.getSystemService(Context.POWER_SERVICE);
				// Not reference counted, so repeated acquires on one tag hold a single lock and
				// one release frees it.
				wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
				wakeLock.setReferenceCounted(false);
				wakeLockMap.put(tag, wakeLock);
			} else {
				wakeLock = (PowerManager.WakeLock) ob;
			}
			// maxTimeout is in seconds: 30 gives a 30000 ms timeout, and each acquire restarts it.
			wakeLock.acquire(ONE_SECOND * maxTimeout);
		} catch (RuntimeException e) {
			Log.e(TAG, "wakeLock acquire failed.");
		}
	}

	public synchronized static void release(Context ctx, String tag) {
		try {
			PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) wakeLockMap
					.get(tag);
			// A lock that already timed out is not held, so its map entry stays and is reused by
			// the next acquire.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLockMap.remove(tag);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "wakeLock release failed.");
		}
	}
}
