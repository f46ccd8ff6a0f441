/*
 * Decides whether a periodic report is due by comparing the time since the last report, kept in
 * SdkSettings, with the configured interval; save records now as the last report time.
 */
package com.lenovo.lps.reaper.sdk.analysis;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;

public class ReportScheduler {
	public static ReportScheduler instance = new ReportScheduler();
	public SdkSettings config = null;

	public ReportScheduler() {
		config = SdkSettings.getInstance();
	}

	public static ReportScheduler getInstance() {
		return instance;
	}

	public synchronized void save() {
		config.updateLastReportTime();
	}

	public synchronized boolean isReportDue() {
		long current = System.currentTimeMillis();
		long lastReportTime = config.getLastReportTime();
		long interval = config.getReportInterval();

		return (current - lastReportTime) >= interval;
	}

}
