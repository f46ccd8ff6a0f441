/*
 * Keeps a process-wide list of download callback adapters, keyed by their runtime class name, and
 * sends each download outcome to the adapter that a request names. regAdapter adds an adapter only
 * when getAdapter finds no registered adapter with the same class name. The three notify methods
 * look the adapter up by req.adapterName and pass it req.fbid. When no adapter matches, they do
 * nothing.
 */
package com.lenovo.lsf.push.download;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.push.log.PushLog;

import java.util.ArrayList;

class AdapterUtil {

	private AdapterUtil() {
	}

	/**
	 * Static and shared by all callers, and nothing here removes entries, so at most one adapter
	 * per class name stays registered for the life of the process.
	 */
	private static ArrayList<IDownloadAdapter> array = new ArrayList<IDownloadAdapter>();

	/**
	 * Find adapter with the adapterName.
	 */
	static IDownloadAdapter getAdapter(Context context, String adapterName) {
		final String TAG = "AdapterUtil.getAdapter";
		IDownloadAdapter adapter = null;
		if (!TextUtils.isEmpty(adapterName)) {
			// Null entries are skipped so that a null in the list cannot throw on getClass().
			for (IDownloadAdapter a : array) {
				if (a == null) {
					continue;
				}
				// getClass().getName() gives the fully qualified class name, so adapterName must
				// hold that exact string, package included.
				if (a.getClass().getName().equals(adapterName)) {
					adapter = a;
					break;
				}
			}
		}
		// An empty name and a name with no match both end here, return null and are logged.
		if (adapter == null) {
			PushLog.d(context, TAG, "Invalid adapter : " + adapterName);
		}
		return adapter;
	}

	/**
	 * Register the adapter into the system. Nothing to do if the adapter has
	 * been added into the system by the class name.
	 */
	static boolean regAdapter(Context context, IDownloadAdapter adapter) {
		final String TAG = "AdapterUtil.regAdapter";
		boolean result = false;
		String name = adapter.getClass().getName();
		IDownloadAdapter a = getAdapter(context, name);
		if (a == null) {
			array.add(adapter);
			PushLog.d(context, TAG, "Add the new adapter : " + name);
			result = true;
		} else {
			PushLog.d(context, TAG, "The adapter exists  : " + name);
		}
		return result;
	}

	static void downloadSuccess(Context context, DownloadRequest req) {
		IDownloadAdapter a = getAdapter(context, req.adapterName);
		if (a != null) {
			a.downloadSuccess(context, req.fbid); // notify adapter
		}
	}

	static void downloadFailed(Context context, DownloadRequest req,
			String error) {
		IDownloadAdapter a = getAdapter(context, req.adapterName);
		if (a != null) {
			a.downloadFailed(context, req.fbid, error); // notify adapter
		}
	}

	static void reportError(Context context, DownloadRequest req, String error) {
		IDownloadAdapter a = getAdapter(context, req.adapterName);
		if (a != null) {
			a.reportError(context, req.fbid, error); // notify adapter
		}
	}
}
