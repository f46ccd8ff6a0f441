/*
 * Builds a "__DETECT__" network diagnostic event for one target, which the inherited save run then
 * caches and reports. The factory sets the detect type and target before the task runs, and
 * getEvent reads both. With no network connection no event is built. When reporting is not
 * permitted, each probe result is replaced by the marker "TRAFFIC_NOT_PERMITTED", but the event is
 * still produced.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.DetectType;

public class DetectEventTask extends EventSaveTask {

	public String target;
	/**
	 * Chooses the probe in getEvent: Domain runs ping and traceroute, and any other non-null value
	 * runs the HTTP probe. It must be set before run, because a null value throws at the equals
	 * call.
	 */
	public DetectType detectType;
	
	public DetectEventTask(boolean saveOnly) {
		super(saveOnly);
	}
	
	@Override
	public Event getEvent() {
		String action = "";
		String value = "";
        if (!NetworkState.isConnected()) {
        	return null;
        }else if(detectType.equals(DetectType.Domain)){
            action="Domain";
            String domain = target;
            SdkSettings settings = SdkSettings.getInstance();
            // The dns property becomes the event's value field. It is read even when the domain is
            // rejected below.
            String dns= Compressor.execCommand("getprop" , "dns");//获取dns
            ParamMap params = new ParamMap();
            // The host name check gates the shell commands that embed the domain. An empty or
            // rejected domain still yields an event, with empty params.
            if(domain != null && domain.length() > 0 && isHostName(domain)) {
	            String ping_04 = "TRAFFIC_NOT_PERMITTED";
	            String ping_02 = "TRAFFIC_NOT_PERMITTED";
	            String traceroute_04 = "TRAFFIC_NOT_PERMITTED";
	            String traceroute_02 = "TRAFFIC_NOT_PERMITTED";
	            if (AnalyticsTracker.getInstance().isPermitReportData()) {
	                // Each probe runs twice. The ping results are stored under keys 1 and 2 and
	                // the traceroute results under keys 3 and 4, each paired with the domain.
	                ping_04 = Compressor.execCommand(String.format("ping -c 3 %s",new Object[] { domain }), "");
	                ping_02 = Compressor.execCommand(String.format("ping -c 3 %s",new Object[] { domain }), "");
	                traceroute_04 = Compressor.traceroute(domain);
	                traceroute_02 = Compressor.traceroute(domain);
	            }
	            params.put(1, domain, ping_04);
	            params.put(2, domain, ping_02);
	            params.put(3, domain, traceroute_04);
	            params.put(4, domain, traceroute_02);
            }
	        return new Event(settings.getContext().getPackageName(), settings.getAppToken(), "__DETECT__"
	        		, action, dns, 1.0, settings.getUserId(), settings.getUserIdClass(),
	        		ConfigManager.getInstance().getEventLevel("__DETECT__", action), params);
        }else{
            action="Http";
            String url = target;
            SdkSettings settings = SdkSettings.getInstance();
            ParamMap params = new ParamMap();
            // For HTTP, the two probe results go under keys 1 and 2, and the event value stays an
            // empty string.
            if(url != null && url.length() > 0) {
	            String Http_04 = "TRAFFIC_NOT_PERMITTED";
	            String Http_02 = "TRAFFIC_NOT_PERMITTED";
	            if (AnalyticsTracker.getInstance().isPermitReportData()) {
	                Http_04 = String.valueOf(Compressor.httpDetect(url));
	                Http_02 = String.valueOf(Compressor.httpDetect(url));
	            }
	            params.put(1, url, Http_04);
	            params.put(2, url, Http_02);
            }
	        return new Event(settings.getContext().getPackageName(), settings.getAppToken(), "__DETECT__"
	        		, action, value, 1.0, settings.getUserId(), settings.getUserIdClass(),
	        		ConfigManager.getInstance().getEventLevel("__DETECT__", action), params);
        }
		
	}
	
	public void setTarget(String target, String method) {
		this.target = target;
	}
	
	/**
	 * Accepts only letters, digits, dot, underscore, colon and hyphen, and refuses a leading
	 * hyphen so the name cannot be read as a command option. An empty string fails the match.
	 */
	private static boolean isHostName(String name) {
		return !name.startsWith("-") && name.matches("[A-Za-z0-9._:\\-]+");
	}
	
	public void setDetectType(DetectType type) {
		this.detectType = type;
	}
}
