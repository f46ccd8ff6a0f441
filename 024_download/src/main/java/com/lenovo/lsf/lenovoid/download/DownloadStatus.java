/*
 * Keeps a process-wide map from download id to its DownloadRequest; addDownload fills it, and the
 * completion handler reads it to decide whether a finished download belongs to this code. The
 * methods that touch the map are synchronized on the single instance.
 */
package com.lenovo.lsf.lenovoid.download;

import java.util.HashMap;

public class DownloadStatus {
	
	private static volatile DownloadStatus instance = null;

	public static synchronized DownloadStatus instance() {
		if (instance == null) {
			instance = new DownloadStatus();
		}
		return instance;
	}

	/**
	 * Plain HashMap; accessed from the caller's thread and from the DownloadUtil worker under
	 * this object's lock.
	 */
	private HashMap<Integer, DownloadRequest> questMap = new HashMap<Integer, DownloadRequest>();
	
	/**
	 * Returns null when the id was never added or has been removed.
	 */
	public synchronized DownloadRequest getRequest(int fbid) {
		Integer it = fbid;
		DownloadRequest value = questMap.get(it);
		if (value != null) {
			return value;
		}
		return null;
	}
	
	public synchronized void addRequest(int fbid, DownloadRequest request) {
		// Negative ids and null requests are ignored, and an existing id is overwritten.
		if (fbid >= 0 && request != null) {
			questMap.put(fbid, request);
		}
	}
	
	public synchronized void removeRequest(int fbid) {
		if (fbid >= 0) {
			Integer it = fbid;
			questMap.remove(it);
		}
	}
	
	public boolean isExist(int fbid) {
		return true;
	}
	
	private DownloadStatus() {
	}
}
