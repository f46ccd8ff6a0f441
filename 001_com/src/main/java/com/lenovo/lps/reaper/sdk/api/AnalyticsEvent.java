package com.lenovo.lps.reaper.sdk.api;

import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Data structure used to hold an analytics event
 */
public final class AnalyticsEvent {
	
	/** The event id. */
	public long eventId;
	
    /** The session id. */
    public int sessionId;
    
    /** event priority */
    public EventLevel priority;
    
    /** The random value. */
    public int random;
    
    /** The user id class. */
    public String userIdClass;
    
    /** The user id. */
    public String userId;
    
    /** The visits. */
    public int visits;
	
	/** The event type. */
	public String category;
	
	/** The action. */
	public String action;
	
	/** The label. */
	public String label;
	
	/** The value. */
	public double value;
	
	/** The network status. */
	public int networkStatus;
	
	/** The event type code. */
	public int eventType;
	
	/** The timestamp. */
	public long timestamp;
	
	/** The send count. */
	public int sendCount;
	
	/** The device id */
	public String deviceId;
	
	/** The appToken */
	public String appToken;
	
	/** The custom parameters. */
	public ParamMap params;

    /** The current session info */
    public long sessionCur;

    /** The first session info */
    public long sessionFirst;

    /** The previous session info */
    public long sessionPre;

	/**
	 * Instantiates a new analytics event.
	 *
	 * @param eventId the event id
	 * @param sessionId the session id
	 * @param name not used
	 * @param category the category
	 * @param eventType the event type
	 * @param action the action
	 * @param label the label
	 * @param value the value
	 * @param timestamp the timestamp
	 * @param networkStatus the network status
	 */
	public AnalyticsEvent(long eventId, int sessionId, String name, int random,
	        long firstSessionTime, long previousSessionTime, long currentSessionTime, long timestamp, int visits,
	        String category, String action, String label, double value, int networkStatus, int eventType, String userId, String userIdClass, EventLevel priority, ParamMap params, String deviceId, int sendCount, String appToken)
	{
	    
		this.eventId = eventId;
		
		this.sessionId = sessionId;
		
		this.random = random;
		
		this.visits = visits;
		
		this.category = category;
		
		this.action = action;
		
		this.label = (label == null) ? "" : label;
		this.value = value;
		this.networkStatus = networkStatus;
		this.eventType = eventType;
		
		this.userId = userId;
        this.userIdClass = (userIdClass == null) ? "" : userIdClass;
		
		this.networkStatus = networkStatus;
		
		this.sessionFirst = firstSessionTime;
		this.sessionPre = previousSessionTime;
		this.sessionCur = currentSessionTime;
		
		this.timestamp = timestamp;
		
		this.priority = priority;
		
		this.params = params;
		
		this.deviceId = deviceId;
		
		this.sendCount = sendCount;
		
		this.appToken = appToken;
	}
	
	public int getPageViews() {
		int pageViews = 0;
		
		if (category.equals("__PAGEVIEW__"))
		{
			pageViews = (int)value;
		}
		
		return pageViews;
		
	}
	
	public void logDetails()
	{
	    if (!Logger.isDebugEnabled())
	        return;
	    
	    StringBuilder builder = new StringBuilder();
        builder.append("").append(eventId).append(" Priority:")
               .append(priority.toString())
               .append(" Random:").append(random)
               .append(" UserIdClass:").append(userIdClass)
               .append(" UserId:").append(userId)
               .append(" SessionID:").append(sessionId)
               .append(" Visits:").append(visits)
               .append(" Category:").append(category)
               .append(" Action:").append(action)
               .append(" Label:").append(label)
               .append(" Value:").append(value)
               .append(" NetworkStatus:").append(networkStatus)
               .append(" TimestampEvent:").append(new Date(timestamp))
               .append(" SessionFirst:").append(sessionFirst)
               .append(" SessionPre:").append(sessionPre)
               .append(" SessionCur:").append(sessionCur);

	    Logger.info("Event", builder.toString());
	    
	    if (!(params == null?true:params.isEmpty()))
	    {
	        for (int i = 1; i<=5; i++)
	        {
	            if (getParamName(i).length() > 0)
	            {
	                Logger.verbose("SendingEvent", eventId + " Event Param:  [Index]" + i + " [Name]" + getParamName(i) + " [Value]" + getParamValue(i));
	            }
	        }
	    }
	    
	    Logger.info("Event", "");
	}
	
	public int getSessionId() {
		return sessionId;
	}
	
	public int getRandom() {
        return random;
    }
	
	public int getVisits()
	{
	    return visits;
	}
	
	public String getEventType() {
		return category;
	}
	
	public String getAction() {
		return action;
	}
	
	public String getLabel() {
		return label;
	}
	
	public double getValue() {
		return value;
	}

	public int getNetworkStatus() {
        return networkStatus;
    }

	public int getEventTypeCode() {
		return eventType;
	}
	
	public String getUserId()
	{
	    return userId;
	}
	
    public String getUserIdClass()
    {
        return userIdClass;
    }
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public int getSendCount() {
		return sendCount;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public String getAppToken(){
		return appToken;
	}

	public String getParamName(int index) {
		if (params == null)
		    return "";
		else
	        return params.getName(index);
	}

	public String getParamValue(int index) {
        if (params == null)
            return "";
        else
            return params.getValue(index);
	}
	
	public String getExtraParamsText()
	{
	    if (params == null)
	        return "";
	    Map extras = params.getExtraParams();
	    if (extras.size() == 0)
	        return "";
	    
	    String format = "%s" + '\3' + "%s" + '\2';
	    StringBuilder builder = new StringBuilder();
	    
	    Set<Map.Entry> s = extras.entrySet();
	    for (Map.Entry item:s)
	    {
	        builder.append(String.format(format, item.getKey(), item.getValue()));
	    }
	    
	    return builder.substring(0, builder.length() - 1);
	}
}
