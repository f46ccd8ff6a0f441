/*
 * Turns an array of Event records into a tab-separated text batch and uploads it over HTTP.
 * postEvents filters the events, groups their indexes by app version and channel in eventGroups,
 * and starts an AnalysisTracker record. buildPayload then writes a header line, one line per group
 * and one line per event. sendPayload chooses a compressed or plain upload and a URL, sends the
 * request and ends the tracker record with the outcome. The static sharedBuilder and crc are
 * shared by all instances and eventGroups is reused across calls, so concurrent calls would mix
 * their state. A success resets RotationCounter and a failure advances it.
 */
package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.analysis.AnalysisTracker;
import com.lenovo.lps.reaper.sdk.analysis.RotationCounter;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.http.HttpClient;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.info.AppInfo;
import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.ReportException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Handle posting of events to web service.
 */
public class EventReportHandler {
	/**
	 * Reused across calls and instances to build the payload text, and cleared before each build.
	 */
	public static final StringBuilder sharedBuilder = new StringBuilder(4096);
	/**
	 * Computes the checksum sent as a header value; this is shared state, and each use resets it
	 * first.
	 */
	public static final CRC32 crc	=	new CRC32();
		
	/**
	 * Maps a "versionName|versionCode|channel" key to the list of event indexes in that group; it
	 * is rebuilt on each postEvents call.
	 */
	public HashMap eventGroups	=	null;
	/**
	 * Chooses between the alternate and the normal upload URIs; it is refreshed from ConfigManager
	 * after each send.
	 */
	public boolean useCompression	=	false;

	public EventReportHandler() {
		useCompression	=	ConfigManager.getInstance().isCompressionEnabled();
		eventGroups		=	new HashMap();
	}

	/**
	 * Does nothing for an empty body. Game apps post to a game endpoint keyed by the app key with
	 * no checksum header; other apps get a CRC32 header over the exact bytes sent and a URI from
	 * SdkSettings. Each outcome of HttpClient.send is recorded in AnalysisTracker, and failures
	 * are rethrown to postEvents.
	 */
	private void sendPayload(byte[] payload, boolean compressed, AppInfo lpsInfo) throws Exception {

		if (payload == null || payload.length == 0)
			return;

		SdkSettings config = SdkSettings.getInstance();

		HttpRequestBuilder builder = new HttpRequestBuilder().setMethod(1)
				.setUserAgent(ConfigManager.getInstance().getUserAgent()).setPlainText(ConfigManager.getInstance().isPlainTextMode()).setContentType("binary/octet-stream");

		URL url = null;
		if(compressed) {
			// The checksum covers the compressed bytes, since those are the bytes actually sent.
			byte[] compressedBytes = Compressor.compress(payload);
			if(null!=lpsInfo&&lpsInfo.isGame()) {
				String gameurl = "https://games.example/reaper/server/gameCompress?appKey="+lpsInfo.getAppKey();

				url = new URL(gameurl);
				builder.setUrl(url);
				builder.setBody(compressedBytes);

			} else {
				crc.reset();
				crc.update(compressedBytes);
				String lastRequestId = "";
				builder.addHeader(lastRequestId, crc.getValue()+"");
				builder.setBody(compressedBytes);

				url = new URL((useCompression?config.getAltCompressedUri():config.getCompressedUri()).toString());
				builder.setUrl(url);
				builder.addHeader("APPTOKEN",SdkSettings.getInstance().getAppToken());
				Logger.debug("EventReportHandler", "url: "+(useCompression?config.getAltCompressedUri():config.getCompressedUri()));

			}

		} else {
			Logger.debug("EventReportHandler", "no compress: " + payload.length);

			if(null!=lpsInfo&&lpsInfo.isGame()) {
		        String gameurl = "https://games.example/reaper/server/game?appKey="+lpsInfo.getAppKey();

		        url = new URL(gameurl);
		        builder.setUrl(url);
		        builder.setBody(payload);


	        } else {
	        	
	        	// Plain-text mode sends no checksum header.
	        	if(!ConfigManager.getInstance().isPlainTextMode()) {
		            crc.reset();
		            crc.update(payload);
		            String lastRequestId = "";
					builder.addHeader(lastRequestId, crc.getValue()+"");
	        	}

	        	url = new URL((useCompression?config.getAltPlainUri():config.getPlainUri()).toString());
	        	builder.setUrl(url);
	        	builder.setBody(payload);
	        	Logger.debug("EventReportHandler", "url: "+(useCompression?config.getAltPlainUri():config.getPlainUri()));

	        }
		}
		
		HttpRequest request = new HttpRequest(builder);
		HttpResponse response = null;
		
		// Failures are recorded with local codes: 603 for an unknown host, 602 for a timeout, 605
		// for an interruption, 600 for a protocol error, 604 for other I/O errors and 601 for
		// runtime errors. The clause order matters, because SocketTimeoutException is an
		// InterruptedIOException and all of these are IOExceptions.
		try {
			response = HttpClient.send(request, ConfigManager.getInstance().getConnectTimeout(), ConfigManager.getInstance().getReadTimeout());
			// Re-reads the flag so that the next send picks up a changed setting.
			useCompression	=	ConfigManager.getInstance().isCompressionEnabled();
			// The tracker ends with the HTTP status before the status is checked, so a non-200
			// reply is recorded too.
			AnalysisTracker.getInstance().endAnalysis(response.getStatusCode());

			if(response.getStatusCode() != 200) {
				throw new ReportException("response is not ok!");
			}

		} catch(UnknownHostException ex) {
			AnalysisTracker.getInstance().endAnalysis(603);
			
			throw ex;
		} catch(ReportException ex) {

			// A non-200 ReportException is wrapped and rethrown without another tracker update,
			// since endAnalysis already ran with the status.
			throw new ReportException(ex);
		} catch(SocketTimeoutException ex) {
			AnalysisTracker.getInstance().endAnalysis(602);
			
			throw ex;
		} catch(InterruptedIOException ex) {
			AnalysisTracker.getInstance().endAnalysis(605);
			
			throw ex;
		} catch(ProtocolException ex) {
			AnalysisTracker.getInstance().endAnalysis(600);
			
			throw ex;
		} 
		catch(IOException ex) {
			// The exception class name is appended to the record, then cleared so it does not
			// carry into a later record.
			AnalysisTracker.getInstance().setExtraInfo(ex.getClass().getName());
			AnalysisTracker.getInstance().endAnalysis(604);
			AnalysisTracker.getInstance().clearExtraInfo();
			
			throw ex;
		} catch(RuntimeException ex) {
			AnalysisTracker.getInstance().setExtraInfo(ex.getClass().getName());
			AnalysisTracker.getInstance().endAnalysis(601);
			AnalysisTracker.getInstance().clearExtraInfo();
			
			throw ex;
		}

    }

    /**
     * Throws when no app token is known. With lpsInfo, the app key replaces the token and a game
     * app gets its game id appended to the name, so "MyApp" with id 7 becomes "MyApp_7". The
     * header has 18 tab-separated fields, with device identifiers left empty unless app info is
     * enabled. Each group then adds a version and channel line, followed by one 25-field line per
     * event.
     */
    private String buildPayload(Event[] events, AppInfo lpsInfo) throws Exception {
        sharedBuilder.delete(0, sharedBuilder.length());
        SdkSettings config = SdkSettings.getInstance();

        String appToken	=	config.getAppToken();
        if(null==appToken) {
        	throw new Exception("applicationToken is error.");

        }
        String appName	=	config.getAppName();
        if(null!=lpsInfo) {
        	appToken	=	lpsInfo.getAppKey();
        	if(lpsInfo.isGame()) {
        		appName = appName+ "_" +lpsInfo.getGameId();

        	}

        }

        boolean hasAppInfos	=	false;
        hasAppInfos	=	ConfigManager.getInstance().isAppInfoEnabled();

        // read, but reported as an empty field
        if(hasAppInfos) {
        	config.getSerialNumber();
        }

        sharedBuilder.append(String.format(Locale.CHINA, "%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s", 
        		new Object[] {
        		"HLog",
        		appName,

    			config.getProtocolVersion(),
        		config.getSdkVersion(),

        		appToken,
        		config.getDeviceId(),

        		hasAppInfos ? config.getImei() : "",

        		hasAppInfos ? config.getMacAddress() : "",

        		config.getOsVersion(),
        		config.getDeviceModel(),

        		config.getPackageName(),
        		hasAppInfos ? config.getSubscriberId() : "",

        		hasAppInfos ? config.getManufacturer() : "",
        		hasAppInfos ? config.getAndroidId() : "",

        		"",
        		hasAppInfos ? config.getCpuInfo() : "",

        		config.getResolution(),
        		config.getLocale()

        }));

        sharedBuilder.append("\n");
        // Groups follow HashMap iteration order, so they come out in no fixed order; events within
        // a group keep their array order.
        Iterator it	=	eventGroups.entrySet().iterator();
        while(it.hasNext()) {
        	HashMap.Entry entry = (HashMap.Entry)it.next();
        	if(null==entry) {
        		throw new Exception("event group error.");
        	}

        	List group	=	(List)entry.getValue();
        	if(null==group||group.isEmpty()) {
        		throw new Exception("event group error too.");
        	}

        	// The group's first event supplies the version and channel, which all its members
        	// share because they make up the group key.
        	int index	=	(Integer)(group.get(0));
        	Event tmpEvent	=	events[index];
        	int versionCode = tmpEvent.getAppVersionCode();
        	String versionName = tmpEvent.getAppVersionName();
        	String channel = tmpEvent.getAppChannel();
        	// With lpsInfo, the version comes from it, and the channel is the game channel for
        	// games or the app token otherwise.
        	if(null!=lpsInfo) {
        		versionName	=	lpsInfo.getVersionName();
        		versionCode = lpsInfo.getVersionCode();
        		if(lpsInfo.isGame()) {
        			channel	=	lpsInfo.getChannel();

        		} else {
        			channel	=	config.getAppToken();

        		}

        	}

        	sharedBuilder.append(String.format(Locale.CHINA, "%s\t%s\t%s", 
        			new Object[] {
        			versionName,
        			versionCode,

        			channel

        	}));
        	sharedBuilder.append("\n");

        	Iterator indexIterator	=	group.iterator();
        	while(indexIterator.hasNext()) {
        		int eventIndex	= (Integer)indexIterator.next();
        		Event event	=	events[eventIndex];

        		// Text fields go through Compressor.escape and numeric fields are written as they
        		// are; the 23rd field is the event's random value XOR its session id XOR a fixed
        		// constant.
        		sharedBuilder.append(String.format(Locale.CHINA, "%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s", 
                		new Object[] {
        				event.getRandomVal(),
        				event.getLogType(),

        				event.getTimestampEvent(),
                		event.getNetworkStatus(),

                		Compressor.escape(event.getUserIdClass()),
                		Compressor.escape(event.getUserId()),

        				Compressor.escape(event.getCategory()),
        				Compressor.escape(event.getAction()),

        				Compressor.escape(event.getLabel()),
        				event.getValue(),

        				Compressor.escape(event.getParamName(1)),
        				Compressor.escape(event.getParamValue(1)),

        				Compressor.escape(event.getParamName(2)),
        				Compressor.escape(event.getParamValue(2)),

        				Compressor.escape(event.getParamName(3)),
        				Compressor.escape(event.getParamValue(3)),

        				Compressor.escape(event.getParamName(4)),
        				Compressor.escape(event.getParamValue(4)),

        				Compressor.escape(event.getParamName(5)),
        				Compressor.escape(event.getParamValue(5)),

        				event.getSessionId(),
            			event.getVisits(),

            			event.getRandomVal()^ event.getSessionId() ^0x132df79,
            			event.getNetSubType(),

            			event.getExtraParamsWithString()

            	}));

        		sharedBuilder.append("\n");
        	}
        }

        return sharedBuilder.toString();
    }
    
    /**
     * Builds a key such as "1.2|12|store" from version name, version code and channel, then
     * appends the event's index to that key's list, creating the list when the key is absent or
     * maps to null.
     */
    private void groupEvent(int eventIndex, Event event) {
    	StringBuilder builder	=	new StringBuilder();

    	builder.append(event.getAppVersionName());
    	builder.append("|");
    	builder.append(event.getAppVersionCode());
    	builder.append("|");
    	builder.append(event.getAppChannel());
    	String key	=	builder.toString();

    	List	  list	=	null;
    	if(eventGroups.containsKey(key)) {
    		list	=	(List) eventGroups.get(key);
    		if(null==list) {
    			list	=	new ArrayList();
    			eventGroups.put(key, list);
    			
    		}

    	} else {
    		list	=	new ArrayList();
    		eventGroups.put(key, list);

    	}

    	list.add(Integer.valueOf(eventIndex));
    }

    /**
     * Post events to web service.
     * @param events Events to be posted.
     * @param lpsInfo Optional application info that selects which events are posted and where.
     * @return number of posted events, -1 if there are no events, 0 if posting failed.
     */
    public int postEvents(Event[] events, AppInfo lpsInfo) {
    	Logger.info("EventReportHandler", "in postEvents");
    	
        if (events == null)
            return -1;

        try {
            
            Logger.notice((events.length) + " event(s) is(are) reporting");
            int validCount	=	0;

            // Empties the old group lists before the map is cleared.
            Iterator it	=	eventGroups.entrySet().iterator();
            while(it.hasNext()) {
            	HashMap.Entry entry = (HashMap.Entry)it.next();
            	List list	=	(List)entry.getValue();
            	if(null!=list) {
            		list.clear();

            	}

            }

        	eventGroups.clear();
            sharedBuilder.delete(0, sharedBuilder.length());
            // Compression is decided from the full array length, before any filtering.
            boolean allowCompression	=	ConfigManager.getInstance().shouldCompress(events.length);
            // One timestamp ties the tracker record to this batch's events through their extra
            // param.
            String timestamp	=	String.valueOf(System.currentTimeMillis());
            int position	=	0;
            for(Event event : events) {
            	int eventIndex	=	position++;

        		// Report type 0 skips page-view events and type 1 keeps only page-view events; any
        		// other type, or no lpsInfo, keeps every event.
        		if(null!=lpsInfo) {
        			if(lpsInfo.getReportType()==0) {
        				if(event.getCategory().equals("__PAGEVIEW__")==true) {
        					continue;

        				}

        			} else if(lpsInfo.getReportType()==1) {
        				if(event.getCategory().equals("__PAGEVIEW__")==false) {
        					continue;

        				}

        			}
        		}
            	groupEvent(eventIndex, event);

            	// With analysis on, every kept event carries the batch timestamp as an extra entry
            	// in its ParamMap.
            	boolean isAnalysis	=	ConfigManager.getInstance().isAnalysisEnabled();
            	if(isAnalysis) {
                	ParamMap paramMap	=	event.getParamMap();
                	if(null==paramMap) {
                		paramMap	=	new ParamMap();
                		event.setParamMap(paramMap);
                		
                	}
                	paramMap.putExtra("Specal_+_Flag", timestamp);
                	
                }

            	validCount++;
            }

            String payload = buildPayload(events, lpsInfo);
            Logger.debug("EventReportHandler", payload);
            Logger.debug("EventReportHandler", "events length: "+sharedBuilder.length());
            
            boolean compressed	=	allowCompression;
            // Sends uncompressed when more than one event is kept for an lpsInfo upload or when
            // plain-text mode is on; otherwise the shouldCompress result stands.
            if((null!=lpsInfo&&validCount>1)||ConfigManager.getInstance().isPlainTextMode()) {
            	compressed	=	false;
            	
            }

            // Starts the record just before sending so that sendPayload can end it with the result
            // of HttpClient.send.
            AnalysisTracker.getInstance().startAnalysis(validCount, NetworkState.getNetworkType(), timestamp);

            sendPayload(payload.getBytes("UTF-8"), compressed, lpsInfo);
            
            Logger.debug("EventReportHandler", "post finished.");
            
            Logger.notice((events.length) + " event(s) report success");
           
            // Returns events.length, which also counts events skipped by the report-type filter.
            RotationCounter.getInstance().reset();
            return events.length;

        } catch (Exception ex) {
            Logger.error("EventReportHandler", "Exception when post events. " + ex.getMessage(), ex);
            
            Logger.warn((events.length) + " event(s) report fail: "+ex.getMessage());

            RotationCounter.getInstance().advance();
            return 0;
        }

    }

}
