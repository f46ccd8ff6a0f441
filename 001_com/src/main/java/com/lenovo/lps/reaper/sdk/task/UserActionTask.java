/*
 * When run, reads the current page count and session visit count from AppManager and sends them to
 * AnalyticsTracker2 as one event. The visit count serves both as the event value and, as text, as
 * one of its parameters.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker2;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.device.AppManager;

/**
 * 记录本次会话的用户行为计数（页面数、访问次数），作为 "__USERACTION__" 事件直接保存。
 */
public class UserActionTask implements Runnable {

    @Override
    public void run() {
        AppManager session = AppManager.getInstance();
        ParamMap pm = new ParamMap();
        pm.put(2, "PAGE_QUEUE_NO", String.valueOf(session.getPageCount()));
        pm.put(4, "USER_ACTION_QUEUE_NO", String.valueOf(session.getSessionVisits()));
        AnalyticsTracker2.getInstance().trackEvent("__USERACTION__", "session", null, session.getSessionVisits(),
                null, pm, true);
    }
}
