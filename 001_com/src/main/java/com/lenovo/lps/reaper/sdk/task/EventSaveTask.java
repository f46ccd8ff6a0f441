package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.analysis.AnalysisTracker;
import com.lenovo.lps.reaper.sdk.analysis.ReportScheduler;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventCache;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.sdac.ScreenStateUtil;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.ReportThresholds;

public class EventSaveTask implements Runnable {

	public Event event;
	public EventCache cache;
	/**
	 * Database storage used to count stored events per level in interval mode. setListener also
	 * installs it into the shared cache.
	 */
	public EventDbStorage listener;
	public TaskFactory taskFactory;
	public boolean saveOnly;  //only saves the event, no level report task is started for it

	public EventSaveTask(boolean saveOnly) {
		super();
		this.cache = EventCache.getInstance();
		this.listener = null;
		this.saveOnly = false;
		this.saveOnly = saveOnly;
	}
	
	/**
	 * When storage is full, the cached events are cleared and dropped, yet true is returned, so
	 * the caller treats it as a successful flush. Otherwise the cache's own flush result is
	 * returned.
	 */
	private boolean flushCache() {
		boolean flag = true;
		if (cache.isStorageFull()) {
			cache.clearEvents();
		} else {
			flag = cache.flushToStorage();
		}
		return flag;
	}
	
	@Override
	public void run() {
		// SDK关闭时不存储数据
		boolean isPolicyTask = SdkSettings.getInstance().isPolicyTask();
		// Policy tasks are exempt from this check and still save data while reporting is disabled.
		if (!AnalyticsTracker.getInstance().isPermitReportData() && !isPolicyTask) {
			Logger.warn("event not save when sdk disabled");
			return;
		}
		
        // An event counts as generated only if it is non-null and passes Event.check on its
        // category, action and value.
        event = getEvent();
        int generateFail = 1;
        if (event != null) {
                if (Event.check(event.getCategory(), event.getAction(), event.getValue())) {
                        generateFail = 0;
                }
        }

        // A saveOnly task continues without a valid event, so that it still flushes the cache and
        // can trigger the catch-up flush.
        if (!saveOnly && generateFail != 0) {
                Logger.error("EventSaveTask", "generate event fail.");
                return;
        }

        if (generateFail == 0) {
                cache.addEvent(event);
        }

	        if (Logger.isDebugEnabled()) {
	            Logger.info("EventCache is Full: " + cache.isBatchReady());
	            Logger.info("Event flush interval is Over 1 minute: " + cache.isFlushDue());
	        }

        if (!saveOnly) {
                boolean needSend = false;
                synchronized(cache) {
                        // A priority with ordinal 0 forces a send, however full the cache is and
                        // however recently it was flushed.
                        needSend = (event.getPriority().ordinal() == 0);
                }

                if (!needSend && !cache.isBatchReady() && !cache.isFlushDue()) {
                    Logger.info("no need send log: current cache number of events is not enough.");
                    return;
                }
        }
        if (flushCache()) {
                Logger.info("flush event success!");

                // After a flush, nothing is scheduled while reporting is stopped.
                if (AnalyticsTracker.getInstance().isStopReportData()) {
                        return;
                }
				synchronized(cache) {
					SdkSettings.getInstance().onEventsFlushed();
				}
                int sendPolicy = SdkSettings.getInstance().getSendPolicy();
                // A server policy of -1 defers to the local send policy. Because && binds tighter
                // than ||, mode 1 means serverPolicy 1, or serverPolicy -1 with local policy 1.
                // Mode 1 sends nothing here, mode 2 batches by interval, and any other value sends
                // in real time.
                int serverPolicy=ConfigManager.getInstance().getServerSendPolicy();
                //if this app launch,need send first;
                if (serverPolicy==1||serverPolicy==-1&&sendPolicy==1)
                {
                    Logger.info("App Start Send, Now not send");
                }else if(serverPolicy==2||serverPolicy==-1&&sendPolicy==2)
                {
                	//按间隔分批发送各级别事件
                	synchronized(this)
                	{
                		int net = NetworkState.isConnected() && !SdkSettings.getInstance().isSendSuspended()  ? 1 : 0;
                    	// needDelay is 1 when the screen is on or the app is in the background,
                    	// and the next line keeps it only if the report scheduler says a report is
                    	// due.
                    	int needDelay=ScreenStateUtil.isScreenOn(SdkSettings.getInstance().getContext()) || (!ScreenStateUtil.isScreenOn(SdkSettings.getInstance().getContext()) && !SdkSettings.getInstance().isAppForeground()) ? 1 : 0;
                    	needDelay=ReportScheduler.getInstance().isReportDue()&&needDelay==1?1:0;
                    	if (net != 0&&!saveOnly&&needDelay==1)
                        {
                    		ReportScheduler.getInstance().save();
                    		int level0 = listener.countEventsByPriority(EventLevel.LV0);
                            int level1 = listener.countEventsByPriority(EventLevel.LV1);
                            long interval=SdkSettings.getInstance().getReportInterval();//间隔时间
                        	int sendLevel[]=new int[2];
                        	sendLevel[0]=1;sendLevel[1]=1;
                        	// The interval in whole minutes selects a column of the threshold
                        	// tables: 1 to 30, 31 to 240, 241 to 960, and everything else,
                        	// including under one minute, uses column 3. For example, 45 minutes
                        	// selects column 1.
                        	if(interval/(1000*60)>=1&&interval/(1000*60)<=30)
                        	{
                        		sendLevel[0]=ReportThresholds.lv0Counts[0];
                        		sendLevel[1]=ReportThresholds.lv1Counts[0];
                        	}
                        	else if(interval/(1000*60)>30&&interval/(1000*60)<=240)
                        	{
                        		sendLevel[0]=ReportThresholds.lv0Counts[1];
                        		sendLevel[1]=ReportThresholds.lv1Counts[1];
                        	}
                        	else if(interval/(1000*60)>240&&interval/(1000*60)<=960)
                        	{
                        		sendLevel[0]=ReportThresholds.lv0Counts[2];
                        		sendLevel[1]=ReportThresholds.lv1Counts[2];
                        	}
                        	else
                        	{
                        		sendLevel[0]=ReportThresholds.lv0Counts[3];
                        		sendLevel[1]=ReportThresholds.lv1Counts[3];
                        	}
                        	//按每300条计算批次，余数超过阈值则加1
                        	sendLevel[0]=Math.min(level0%300<=0?level0/300:level0/300+1, sendLevel[0]);
                        	sendLevel[1]=Math.min(level1%300<=10?level1/300:level1/300+1, sendLevel[1]);
                        	sendLevel[0]=sendLevel[0]+1;
                        	sendLevel[1]=(int) (sendLevel[1]*1.3);
                        	for(int i=0;i<sendLevel[0];i++)
                        		TaskHandler.getInstance().execute(2, taskFactory.createLevelTask(EventLevel.LV0, false));
                            for(int i=0;i<sendLevel[1];i++)
                        		TaskHandler.getInstance().execute(2, taskFactory.createLevelTask(EventLevel.LV1, false));
                        	
                            Logger.info("InterVal Send level0 = " + sendLevel[0] + " level1 = " + sendLevel[1]);
                        }
                	}
                }else//real time;
                {
                	int net = NetworkState.isConnected() && !SdkSettings.getInstance().isSendSuspended()  ? 1 : 0;
                	if (net != 0 && !saveOnly)
                	{
                		// Real-time mode queues one report task for the new event's own level.
                		TaskHandler.getInstance().execute(2, taskFactory.createLevelTask(event.getPriority(), false));
                		Logger.info("In time send");
                	}
                }
    	        
    			//距上次上报超过4小时且条件满足时补发数据
    			synchronized(AnalysisTracker.getInstance()) {
	    			boolean catchReady = ConfigManager.getInstance().isAnalysisEnabled()  && System.currentTimeMillis() - SdkSettings.getInstance().getLastReportTime() >= 14400000L &&
	    	    			(ScreenStateUtil.isScreenOn(SdkSettings.getInstance().getContext()) || (!ScreenStateUtil.isScreenOn(SdkSettings.getInstance().getContext()) && !SdkSettings.getInstance().isAppForeground())) &&
	    	    			(NetworkState.getNetworkType() == 2 || NetworkState.getNetworkType() == 3);
	    			if (catchReady) {
	    				// The last report time is updated inside the lock before the task is
	    				// queued, so another save task checking under the same lock sees the new
	    				// time and does not queue a second flush.
	    				SdkSettings.getInstance().updateLastReportTime();
	    				TaskHandler.getInstance().execute(2, taskFactory.createFlushTask());
	    			}
    			}

        } else {
            Logger.info("flush event error!");
        }
	}

	public Event getEvent() {
		return event;
	}

	/**
	 * Also points the shared EventCache at this storage, so the most recent call decides where
	 * every cached event flushes.
	 */
	public synchronized void setListener(EventDbStorage cacheListener) {
		this.listener = cacheListener;
		this.cache.setStorage(cacheListener);
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public void setTaskFactory(TaskFactory taskFactory) {
		this.taskFactory = taskFactory;
	}
}
