/*
 * Runs when a session starts: it refreshes the network state first, then has the tracker's event
 * store update its session record.
 */
package com.lenovo.lps.reaper.sdk;

import com.lenovo.lps.reaper.sdk.device.NetworkState;

/**
 * 新会话开始时运行：刷新网络状态，更新数据库中的会话（访问次数、时间），之后保存的事件才带上新会话。
 */
public class StartupTask implements Runnable {
    public final AnalyticsTracker2 tracker;

    public StartupTask(AnalyticsTracker2 tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        NetworkState.refresh(AnalyticsTracker2.getAppContext(tracker));
        AnalyticsTracker2.getEventStore(tracker).updateSession();
    }
}
