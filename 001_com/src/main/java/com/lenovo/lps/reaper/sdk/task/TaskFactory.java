package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.report.ReportManager;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.EventLevel;

public class TaskFactory {
	
	public ReportManager reporter;
	public EventDbStorage cacheListener;
	public DeviceIdSyncWithServerTask idleTask;
	
	/**
	 * setListener also points the shared event cache at this storage, so creating a save task
	 * affects where the cache flushes.
	 */
	public Runnable createEventTask(Event event, boolean saveOnly) {
		EventSaveTask task = new EventSaveTask(saveOnly);
		task.setEvent(event);
		task.setListener(this.cacheListener);
		task.setTaskFactory(this);
		return task;
	}
	
	public Runnable createDetectTask(String target, String method, DetectType detectType) {
		// Detect and initial tasks are always created with saveOnly false, so they send only when
		// a valid event was generated.
		DetectEventTask task = new DetectEventTask(false);
		task.setDetectType(detectType);
		task.setTarget(target, method);
		task.setListener(this.cacheListener);
		task.setTaskFactory(this);
		return task;
	}
	
	public Runnable createInitialTask(Context ctx) {
		InitialEventTask task = new InitialEventTask(false);
		task.setContext(ctx);
		task.setListener(this.cacheListener);
		task.setTaskFactory(this);
		return task;
	}
	
	/**
	 * isLow is passed through as the report-immediately flag.
	 */
	public Runnable createLevelTask(EventLevel level, boolean isLow) {
		EventReportTask task = new EventReportTask();
		task.setStorage(this.cacheListener);
		task.setPriority(level);
		task.setReporter(this.reporter);
		task.setReportImmediately(isLow);
		return task;
	}
	
	public Runnable createFlushTask() {
		UploadSendAnalysisTask task = new UploadSendAnalysisTask(true);
		task.setAnalysisStore(this.cacheListener);
		return task;
	}
	
	public Runnable createPolicyTask() {
		AppStartSendTask appStartSendTask = new AppStartSendTask();
		appStartSendTask.setDbCache(this.cacheListener);
		appStartSendTask.setEventSource(this);
		return appStartSendTask;
	}
	
	/**
	 * Synchronized so that concurrent callers share one lazily created task instance.
	 */
	public synchronized Runnable getIdleTask() {
		if(idleTask == null) {
			idleTask = new DeviceIdSyncWithServerTask();
		}
		return idleTask;
	}
	
	public void setReporter(ReportManager mgr) {
		this.reporter = mgr;
	}
	
	public void setCacheListener(EventDbStorage listener) {
		this.cacheListener = listener;
	}
}
