/*
 * Forwards a batch of events to the handler given to setHandler, which must be called before
 * reportEvents.
 */
package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 此类主要用作管理上传数据
 *
 */
public class ReportManager {

	public EventReportHandler handler;

	public ReportManager() {
	}

	public int reportEvents(Event[] events) {
		// An empty array returns -1 and sends nothing; a null array throws.
		if (events.length == 0) {
			return -1;
		}
		Logger.debug("ReportManager", "start postEvents");
		return handler.postEvents(events, null);
	}

	public void setHandler(EventReportHandler handler) {
		this.handler = handler;
	}
}
