/*
 * Wires the tracker's engine once per process. init stores the context and primes settings,
 * network state and the HTTP task context; createEventStore opens the database and hands it to the
 * analysis and cache singletons; createTaskFactory builds the reporter and task factory on top of
 * that store. The calls must run in this order, since each step reads what the one before it set.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.analysis.AnalysisTracker;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.db.storage.EventCache;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.report.EventReportHandler;
import com.lenovo.lps.reaper.sdk.report.ReportManager;
import com.lenovo.lps.reaper.sdk.task.AbstractReaperHttpRequestTask;
import com.lenovo.lps.reaper.sdk.task.TaskFactory;

/**
 * 初始化时装配统计引擎：设置、网络状态、事件数据库（greenDAO）以及共用该数据库和上报者的任务工厂。
 */
public final class TrackerFactory {
    public static final TrackerFactory instance = new TrackerFactory();

    public Context context;
    public EventDbStorage eventStore;

    public static TrackerFactory getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        SdkSettings.getInstance().init(context);
        NetworkState.refresh(context);
        AbstractReaperHttpRequestTask.setAppContext(context);
    }

    public EventDbStorage createEventStore() {
        eventStore = new EventDbStorage(context, null);
        eventStore.openDatabase();
        AnalysisTracker.getInstance().setDao(eventStore.getAnalysisDao());
        EventCache.getInstance().setStorage(eventStore);
        return eventStore;
    }

    public TaskFactory createTaskFactory() {
        ReportManager reporter = new ReportManager();
        reporter.setHandler(new EventReportHandler());
        TaskFactory taskFactory = new TaskFactory();
        taskFactory.setReporter(reporter);
        // eventStore is whatever createEventStore last set; if this runs before it, the factory
        // gets null as its cache listener.
        taskFactory.setCacheListener(eventStore);
        return taskFactory;
    }
}
