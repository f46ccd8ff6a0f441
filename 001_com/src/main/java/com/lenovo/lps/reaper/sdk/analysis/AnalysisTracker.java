/*
 * Records one upload attempt at a time as an Analysis row, and only while ConfigManager has
 * analysis turned on. startAnalysis creates the row with the start time, event count, network type
 * and a timestamp string, then stores it. endAnalysis fills in the byte count, end time and status
 * and stores the same object again. setExtraInfo and clearExtraInfo bracket an endAnalysis call so
 * that a detail gets appended to the stored timestamp string.
 */
package com.lenovo.lps.reaper.sdk.analysis;

import android.net.TrafficStats;
import android.os.Process;

import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.AnalysisDao;

public class AnalysisTracker {
	public static AnalysisTracker instance = new AnalysisTracker();
	
	public Analysis currentAnalysis = null;
	public AnalysisDao analysisDao	=	null;
	
	public long startBytes	=	0;
	public String extraInfo	=	null;
	
	public static AnalysisTracker getInstance() {
		return instance;
	}
	
	public void setDao(AnalysisDao dao) {
		analysisDao	=	dao;
	}

	public void startAnalysis(int count, int networkType, String timestamp) {
		
		if(!ConfigManager.getInstance().isAnalysisEnabled()) {
			return;
		}
		
		// The row key is the current time in milliseconds as a string, and endAnalysis later
		// writes this same object again.
		currentAnalysis = new Analysis(String.valueOf(System.currentTimeMillis()));
		// Takes a snapshot of the bytes received plus sent by this app's uid; endAnalysis
		// subtracts it to get the traffic the upload used.
		startBytes = TrafficStats.getUidRxBytes(Process.myUid()) + TrafficStats.getUidTxBytes(Process.myUid());
		
		currentAnalysis.setStartTime(System.currentTimeMillis());
		currentAnalysis.setCount(count);
		currentAnalysis.setNetworkType(networkType);
		currentAnalysis.setRssi(timestamp);
		
		analysisDao.insertOrReplace(currentAnalysis);
	}
	
	public void endAnalysis(int status) {
		if(!ConfigManager.getInstance().isAnalysisEnabled()) {
			return;
		}
		
		// A zero baseline means no start snapshot was taken, so only a baseline is taken here and
		// no byte count is set.
		if(startBytes==0) {
			startBytes = TrafficStats.getUidRxBytes(Process.myUid()) + TrafficStats.getUidTxBytes(Process.myUid());
		} else {
			currentAnalysis.setBytes(TrafficStats.getUidRxBytes(Process.myUid()) + TrafficStats.getUidTxBytes(Process.myUid()) - startBytes);
		}
		
		currentAnalysis.setEndTime(System.currentTimeMillis());
		currentAnalysis.setStatus(status);
		
		// Appends the extra info after a pipe, so timestamp T becomes
		// "T|java.net.ConnectException", or "T|null" when no extra info is set.
		StringBuilder newRssi	=	new StringBuilder();
		newRssi.append(currentAnalysis.getRssi());
		newRssi.append("|");
		newRssi.append(extraInfo);
		currentAnalysis.setRssi(newRssi.toString());
		
		analysisDao.insertOrReplace(currentAnalysis);
	}
	
	public void setExtraInfo(String info) {
		if(!ConfigManager.getInstance().isAnalysisEnabled()) {
			return;
		}
		
		extraInfo	=	info;
	}

	public void clearExtraInfo() {
		extraInfo	=	null;
	}
}
