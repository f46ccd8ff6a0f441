package com.lenovo.lps.reaper.sdk.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.AppManager;
import com.lenovo.lps.reaper.sdk.device.DeviceInfo2;
import com.lenovo.lps.reaper.sdk.traffic.TrafficStatsData;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.Iterator;
import java.util.List;

public class InitialEventTask extends EventSaveTask {

	public Context context;
	/**
	 * Static, so a single DeviceInfo2 is created lazily and reused by every instance of this task.
	 */
	public static DeviceInfo2 deviceInfo;
	public InitialEventTask(boolean saveOnly) {
		super(saveOnly);
	}

	@Override
	public Event getEvent() {
		TrafficStatsData trafficData = null;
        TrafficStatsData increasedData = null;
		AppManager.getInstance();
        Context context = this.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("traffic", Context.MODE_PRIVATE);
        long lastRxTrafficNumber = sharedPreferences.getLong("traffic_rx", 0L);
        long lastTxTrafficNumber = sharedPreferences.getLong("traffic_tx", 0L);
        Logger.debug("ReaperAppManager", "lastRxTrafficNumber: " + lastRxTrafficNumber);
        Logger.debug("ReaperAppManager", "lastTxTrafficNumber: " + lastTxTrafficNumber);
        int uid = -1;
        // The first process whose name contains the package name supplies the uid. This also
        // matches processes whose names add a suffix after the package name.
        List runningAppProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (runningAppProcesses != null) {
        	Iterator iterator = runningAppProcesses.iterator();
            while (iterator.hasNext()) {
            	ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (processInfo.processName.contains(context.getPackageName())) {
            		uid = processInfo.uid;
                	break;
                }
            }
        }
        // uid stays -1 when the process list is null or no process matched. In that case no
        // traffic data is built, and both reported values become 0.
        if (uid == -1) {
        	Logger.error("ReaperAppManager", "not found this process.");
        	trafficData =  null;
        } else {
        	Logger.debug("ReaperAppManager", "uid: " + uid);
        	long uidRxBytes =  TrafficStats.getUidRxBytes(uid);
        	long uidTxBytes = TrafficStats.getUidTxBytes(uid);
        	// TrafficStats returns -1 when it has no data. The sample is dropped only when both
        	// directions fail.
        	if (uidRxBytes == -1L && uidTxBytes == -1L) {
        		Logger.error("ReaperAppManager", "get traffic stats error.");
             	trafficData =  null;
            } else {
                trafficData = new TrafficStatsData(uidRxBytes, uidTxBytes);
            }
        }
        
        if (trafficData != null) {
	        Logger.debug("ReaperAppManager", "curRxTrafficNumber: " + trafficData.getRxBytes());
	        Logger.debug("ReaperAppManager", "curTxTrafficNumber: " + trafficData.getTxBytes());
	        TrafficStatsData delta = new TrafficStatsData(0L, 0L);
	        // A counter is saved and its delta set only when the current total exceeds the stored
	        // one and the commit succeeds. For example, stored rx 1000 and current 1500 saves 1500
	        // and gives a delta of 500. A lower current total, such as after a counter reset,
	        // keeps the stored value and leaves the delta at 0.
	        if (trafficData.getRxBytes() > lastRxTrafficNumber) {
	            if (sharedPreferences.edit().putLong("traffic_rx", trafficData.getRxBytes()).commit()) {
	                delta.setRxBytes(trafficData.getRxBytes() - lastRxTrafficNumber);
	        	} else {
	                Logger.debug("ReaperAppManager", "put rx traffic data error");
	            }
	        }
	        if (trafficData.getTxBytes() > lastTxTrafficNumber) {
	            if (sharedPreferences.edit().putLong("traffic_tx", trafficData.getTxBytes()).commit()) {
	                delta.setTxBytes(trafficData.getTxBytes() - lastTxTrafficNumber);
	        	} else {
	                Logger.debug("ReaperAppManager", "put tx traffic data error");
	            }
	        }
	        increasedData = delta;
        }
        long rxTraffic = 0;
        long txTraffic = 0;
        if (increasedData != null) {
        	rxTraffic = increasedData.getRxBytes() > 0 ? increasedData.getRxBytes() : 0;
            txTraffic = increasedData.getTxBytes() > 0 ? increasedData.getTxBytes() : 0;
        }
		EventLevel configuredLevel = ConfigManager.getInstance().getEventLevel("__INITIAL__", "initial");
		// Keeps the configured level only when its ordinal is 0. Any other configured level falls
		// back to LV0.
		EventLevel level = EventLevel.LV0;
		if (configuredLevel.ordinal() == 0) {
			level = configuredLevel;
		} 
		
		SdkSettings settings = SdkSettings.getInstance();
		
		if(deviceInfo == null) {
			deviceInfo = new DeviceInfo2();
		}
		
		ParamMap paramMap = new ParamMap();
		paramMap.putExtra("cm", deviceInfo.getCpuModel());
		paramMap.putExtra("cc", String.valueOf(deviceInfo.getCpuCount()));
		paramMap.putExtra("maf", deviceInfo.getMaxCpuFreq());
		paramMap.putExtra("mif", deviceInfo.getMinCpuFreq());
		paramMap.putExtra("tm", deviceInfo.getTotalMemory());
		paramMap.putExtra("rt", String.valueOf(deviceInfo.getRootState()));

		// The rx growth is passed as the string value and the tx growth as the numeric field.
		return new Event(context.getPackageName(), settings.getAppToken(),
				"__INITIAL__", "initial", String.valueOf(rxTraffic), txTraffic,settings.getUserId(),
				settings.getUserIdClass(), level, paramMap);
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
