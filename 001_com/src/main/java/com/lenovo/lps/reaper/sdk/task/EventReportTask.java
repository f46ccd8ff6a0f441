/*
 * Sends the stored events of a single priority through a ReportManager, unless neither check
 * passes. The first check requires reportImmediately or ConfigManager's readyForReport. The second
 * requires reportImmediately, an event count at the threshold, or an elapsed report interval. A
 * successful report updates the last report time and deletes the sent events. The task may then
 * sleep for RotationCounter's current number of seconds.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.util.Log;

import com.lenovo.lps.reaper.sdk.analysis.RotationCounter;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.report.ReportManager;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

public class EventReportTask extends AbstractReaperHttpRequestTask {
	
	/**
	 * storage, priority and reporter are read without null checks, so they must be set through the
	 * setters before doExecute runs.
	 */
	public EventLevel priority;
	public EventDbStorage storage;
	public boolean reportImmediately;
	public ReportManager reporter;
	
	public EventReportTask() {}

	@Override
	public void doExecute() {

		Logger.debug("EventReportTask", "EventReportTask::processHttpRequest");
		Logger.debug("EventReportTask", "isReportImmediately = "+ reportImmediately);
		Logger.debug("EventReportTask", "ServerConfigManager.getInstance().readyForReport(priority) = "+ConfigManager.getInstance().readyForReport(priority));
		Logger.debug("EventReportTask", "isEventEnough(priority) = "+(storage.countEventsByPriority(priority) >= ConfigManager.getInstance().getReportThreshold(priority)));
		Logger.debug("EventReportTask", "isOverReportInterval = "+isReportIntervalOver());
		
		if(!reportImmediately && !ConfigManager.getInstance().readyForReport(priority)) {
			Logger.debug("EventReportTask", "not ready for reporting.");
			Logger.info("no need send log: the priority of current network is traffic off.");
			return;
		}
		
		// For example, with threshold 50 and 20 stored events, reporting goes ahead only if the
		// report interval has passed.
		if(!reportImmediately && (storage.countEventsByPriority(priority) < ConfigManager.getInstance().getReportThreshold(priority)) 
				&& !isReportIntervalOver()) {
			Logger.debug("EventReportTask", "current number of events is not enough.");
			Logger.info("no need send log: current storage number of events is not enough.");
			return;
		}
		
		EventLevel lv = priority;
				
		int reportedEventsNum = -1;
		try{
			Event[] evs = storage.loadEventsByPriority(lv);
			reportedEventsNum = reporter.reportEvents(evs);
			// On 0 or -1 the events stay stored and the last report time is kept, so the next run
			// retries them.
			if (reportedEventsNum == 0
					|| reportedEventsNum == -1) {
				Logger.debug("EventReportTask", "no reported event.");
			} else {
				SdkSettings.getInstance().updateLastReportTime();
				storage.deleteEvents(evs);	
			}
		}catch(Exception e){
			Log.e("EventReportTask", "some error occured when dispatch. "+e.getMessage());
		}
		// The sleep is skipped only when the reporter returned -1 or an exception came before it
		// returned. For example, a counter of 3 sleeps 3000 ms.
		if (reportedEventsNum != -1) {
			int rn = RotationCounter.getInstance().getCurrent();
			if (rn != 0) {
				try {
					Thread.sleep(rn * 1000L);
				} catch (InterruptedException e) {
					RotationCounter.getInstance().reset();
					e.printStackTrace();
				}
			}
		}
	}

	public void setPriority(EventLevel priority) {
		this.priority = priority;
	}

	public void setStorage(EventDbStorage storage) {
		this.storage = storage;
	}

	public void setReportImmediately(boolean reportImmediately) {
		this.reportImmediately = reportImmediately;
	}
	
	private boolean isReportIntervalOver() {
		// With an interval of 60000, a last report at 100000 and now 170000, the difference 70000
		// is at least 60000, so this returns true.
		return SdkSettings.getInstance().getReportInterval() <= System.currentTimeMillis() - SdkSettings.getInstance().getLastReportTime();
	}

	public void setReporter(ReportManager reporter) {
		this.reporter = reporter;
	}
	
	
}
