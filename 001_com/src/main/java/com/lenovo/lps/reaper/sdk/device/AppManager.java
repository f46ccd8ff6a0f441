/*
 * Keeps the SDK's in-memory session state in one eagerly created shared instance: the tracked
 * activities, the current activity, page and visit counters, the session start time, and
 * start-time maps for pages and custom events. onPageStart/onPageEnd and beginEvent/endEvent work
 * in pairs: the first records SystemClock.elapsedRealtime under a name, the second returns the
 * elapsed milliseconds since then, or -1 if no start is recorded. resetSession zeroes the counters
 * and restarts the session window that shouldAddSessionVisits checks against the configured
 * session timeout. All fields are public, so callers can also read or change them directly.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class manages which activities are created and in order.
 */
public class AppManager
{
    public static AppManager getInstance()
    {
        return instance;
    }

    /**
     * Built when the class loads and returned by getInstance, so every caller shares the same
     * counters and maps.
     */
    public static AppManager instance = new AppManager();

    /**
     * all activities for this application
     */
    public List activities = new ArrayList();

    /**
     * current activity
     */
    public Activity currentActivity;

    /**
     * total page count in this session
     */
    public int pageCount;

    /**
     * visit count of this session
     */
    public int sessionVisits;

    /**
     * start time of this session
     */
    public long sessionStart;

    /**
     * The only volatile field, so a true written by markInitialized is seen by other threads
     * calling isInitialized.
     */
    public volatile boolean initialized = false;

    /**
     * is the SDK has been initialized
     */
    public boolean isInitialized()
    {
        return this.initialized;
    }

    /**
     * get current activity
     */
    public Activity getCurrentActivity()
    {
        return this.currentActivity;
    }

    /**
     * set current activity
     */
    public void setCurrentActivity(Activity currentActivity)
    {
        this.currentActivity = currentActivity;
    }

    /**
     * add activity to list
     */
    public void addActivity(Activity activity)
    {
    	this.activities.add(activity);
    }

    /**
     * remove a activity from activities
     */
    public boolean removeActivity(Activity activity)
    {
        return this.activities.remove(activity);
    }

    /**
     * Maps a page name to the elapsedRealtime value recorded by onPageStart; onPageEnd reads and
     * clears it.
     */
    public Map pageResumeTimes = new HashMap();

    /**
     * begin to count time for a page
     */
    public void onPageStart(String pageName)
    {
        if (pageName == null || pageName.length() == 0)
        {
            Log.e("ReaperAppManager", "invalid page name");
        }
        else
        {
            pageResumeTimes.put(pageName, SystemClock.elapsedRealtime());
        }

        // Both counters go up even when the page name was rejected above, so every call counts as
        // a visit.
        this.pageCount++;
        this.sessionVisits++;
    }

    /**
     * calculate the time duration of this page.
     *
     * @return -1 invalid opration, or miliseconds
     */
    public long onPageEnd(String pageName)
    {
        if (pageName == null || pageName.length() == 0)
        {
            Log.e("ReaperAppManager", "invalid page name");
            return -1;
        }

        // Example: onPageStart at 10000 ms and onPageEnd at 12500 ms returns 2500.
        Long beginTime = (Long)pageResumeTimes.get(pageName);
        if (beginTime == null)
        {
            Log.e("ReaperAppManager", "not found resume event of this page: " + pageName);
            return -1;
        }

        // The entry is set to null rather than removed, so a second onPageEnd without a new
        // onPageStart finds null and returns -1.
        pageResumeTimes.put(pageName, null);

        long endTime = SystemClock.elapsedRealtime();
        return (endTime - beginTime.longValue());

    }

    /**
     * get page visit count of the current session
     */
    public int getPageCount()
    {
        return this.pageCount;
    }

    /**
     * get visit count of the current session
     */
    public int getSessionVisits()
    {
        return this.sessionVisits;
    }

    public void incrementVisits()
    {
    	sessionVisits++;
    	
    }
    
    
    public boolean shouldAddSessionVisits() 
    {
    	long sessionWindow = ConfigManager.getInstance().getSessionTimeout();
        // Both windows must be exceeded: the first measures time since boot, the second time since
        // resetSession last ran. Example: timeout 30000, sessionStart 100000 and now 125000 gives
        // 25000, within the window, so the result is false.
        boolean beyondSessionCreated = (SystemClock.elapsedRealtime() - 0) > sessionWindow;
        boolean beyondSessionRestart = (SystemClock.elapsedRealtime() - sessionStart) > sessionWindow; 
        if (beyondSessionCreated && beyondSessionRestart) {
        	Logger.debug("ReaperAppManager","is Time For Add Session Visits");
        	return true;
        }
        return false;
	}
    
    public void resetSession() 
    {
    	this.sessionVisits = 0;
        this.pageCount = 0;
        // Restarts the window that shouldAddSessionVisits measures from.
        this.sessionStart = SystemClock.elapsedRealtime();
	}
    
    public void markInitialized()
    {
        this.initialized = true;
    }

    /**
     * Same start-time bookkeeping as pageResumeTimes, keyed by event action; calling beginEvent
     * again for an action overwrites its earlier start.
     */
    public Map eventBeginTimes = new HashMap();

    public void beginEvent(String eventAction)
    {
        if (eventAction.length() == 0)
        {
            Log.e("ReaperAppManager", "invalid eventAction");
            return;
        }

        eventBeginTimes.put(eventAction, SystemClock.elapsedRealtime());
    }

    public long endEvent(String eventAction)
    {
        if (eventAction.length() == 0)
        {
            Log.e("ReaperAppManager", "invalid eventAction");
            return -1;
        }

        Long beginTime = (Long) eventBeginTimes.get(eventAction);
        if (beginTime == null)
        {
            Log.e("ReaperAppManager", "not found this begin event of this event action: " + eventAction);
            return -1;
        }

        // Cleared to null like page entries, so each beginEvent yields at most one duration.
        eventBeginTimes.put(eventAction, null);

        long endTime = SystemClock.elapsedRealtime();
        return (endTime - beginTime.longValue());
    }

}
