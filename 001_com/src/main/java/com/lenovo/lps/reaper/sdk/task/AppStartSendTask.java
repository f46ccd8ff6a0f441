/*
 * Queues a burst of upload tasks at app start, sized by how many LV0 and LV1 events are stored.
 * run() counts both levels in dbCache, turns each count into batches of 300, caps and adjusts
 * them, and hands one task per batch from taskFactory to TaskHandler. Both setters must be called
 * before run().
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 根据启动时上报
 *
 */
public class AppStartSendTask
        implements Runnable {
    public TaskFactory taskFactory;
    public EventDbStorage dbCache = null;
    private static final int MAX_SEND_TIMES_LEVEL_0 = 2;
    private static final int MAX_SEND_TIMES_LEVEL_1 = 6;
    private static final double MAX_SEND_TIMES_FLOAT = 1.3;

    @Override
    public void run() {

        Logger.info("AppStart Send Begin");
        // No count is taken and no task is queued while offline or while upload is disabled.
        if (!NetworkState.isConnected() || SdkSettings.getInstance().isUploadDisabled()) {
            return;
        }
        int eventCount00 = dbCache.countEventsByPriority(EventLevel.LV0);
        int eventCount01 = dbCache.countEventsByPriority(EventLevel.LV1);
        int[] eventSizeAry = new int[2];
        // LV0 rounds up on any remainder, but LV1 rounds up only when more than 10 events are left
        // over. Example: 650 LV0 events give 3 batches and 605 LV1 events give 2.
        if (eventCount00 % 300 > 0) {
            eventSizeAry[0] = eventCount00 / 300 + 1;
        } else {
            eventSizeAry[0] = eventCount00 / 300;
        }
        if (eventCount01 % 300 > 10) {
            eventSizeAry[1] = eventCount01 / 300 + 1;
        } else {
            eventSizeAry[1] = eventCount01 / 300;
        }
        // 限制每种级别的最大发送次数

        eventSizeAry[0] = Math.min(eventSizeAry[0], MAX_SEND_TIMES_LEVEL_0);
        eventSizeAry[1] = Math.min(eventSizeAry[1], MAX_SEND_TIMES_LEVEL_1);
        // After capping, LV0 gets one extra task and LV1 is multiplied by 1.3 and truncated. So
        // 650 LV0 events end at 3 tasks, and 1900 LV1 events go to 7, are capped at 6, then end at
        // 7. With no events at all, one LV0 task is still queued.
        eventSizeAry[0]++;
        eventSizeAry[1] = (int) (eventSizeAry[1] * MAX_SEND_TIMES_FLOAT);

        for (int i = 0; i < eventSizeAry[0]; i++) {
            // level0
            TaskHandler.getInstance().execute(2, taskFactory.createLevelTask(EventLevel.LV0, false));
        }

        for (int i = 0; i < eventSizeAry[1]; i++) {
            // level1
            TaskHandler.getInstance().execute(2, taskFactory.createLevelTask(EventLevel.LV1, false));
        }
        Logger.info("AppStart Send" + " level0 = " + eventSizeAry[0]
                + " level1 = " + eventSizeAry[1]);

    }

    /**
     * set event source.
     *
     * @param eventSource event source.
     */
    public void setEventSource(TaskFactory eventSource) {
        this.taskFactory = eventSource;
    }

    public void setDbCache(EventDbStorage dbCache) {
        this.dbCache = dbCache;
    }

}
