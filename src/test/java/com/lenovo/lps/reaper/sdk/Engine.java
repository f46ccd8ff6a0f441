/*
 * Gives each test a fresh engine and lets it wait for the engine's background work. reset first
 * drains the task pools, then replaces every singleton with a new instance. await blocks until the
 * four TaskHandler pools are idle. stored, flushed and find read the event database only after
 * that wait, and flushed first writes out events still held in memory. metaData edits the
 * Robolectric package info so that initialize reads manifest meta-data that the test chose.
 */
package com.lenovo.lps.reaper.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.analysis.ReportScheduler;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventCache;
import com.lenovo.lps.reaper.sdk.device.AppManager;
import com.lenovo.lps.reaper.sdk.task.TaskHandler;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The engine's process-wide state, made new for each test; its background tasks, awaited. */
final class Engine {
    private Engine() { }

    static void reset() {
        // The wait comes first, so a task left over from the last test cannot write into the new
        // singletons after they replace the old ones.
        await();
        SdkSettings.instance = new SdkSettings();
        ConfigManager.instance = new ConfigManager();
        AppManager.instance = new AppManager();
        EventCache.instance = new EventCache();
        ReportScheduler.instance = new ReportScheduler();
        AnalyticsTracker2.instance = new AnalyticsTracker2();
    }

    /**
     * Waits until every task queue of the engine has run all that it was given: each pool's
     * threads all meet at a barrier queued behind it (twice, for tasks that queue others).
     */
    static void await() {
        TaskHandler h = TaskHandler.getInstance();
        // These four pools are every queue that await drains, so work sent to any other executor
        // is not waited for.
        ThreadPoolExecutor[] pools = {h.dualPoolA, h.dualPoolB, h.singlePoolB, h.singlePoolA};
        try {
            // A second pass covers tasks that a task queued while the first pass was waiting
            // behind it.
            for (int pass = 0; pass < 2; pass++) {
                for (ThreadPoolExecutor pool : pools) {
                    // The caller is the extra party. For a pool with at most 2 threads, the
                    // barrier needs 3 arrivals, so it opens only when both threads are running
                    // barrier tasks and no earlier task still holds a thread.
                    final CyclicBarrier all = new CyclicBarrier(pool.getMaximumPoolSize() + 1);
                    for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    all.await();
                                } catch (Exception e) {
                                    // An interrupt or a broken barrier fails the pool thread's
                                    // task instead of being swallowed.
                                    throw new IllegalStateException(e);
                                }
                            }
                        });
                    }
                    // A barrier that does not open within 60 seconds throws TimeoutException, and
                    // the catch below turns it into the assertion failure.
                    all.await(60, TimeUnit.SECONDS);
                }
            }
        } catch (Exception e) {
            throw new AssertionError("engine tasks still running", e);
        }
    }

    /** The events stored in the engine's database. */
    static List<Event> stored() {
        await();
        // This reads the database rows directly, so events held only in memory are not included.
        return AnalyticsTracker2.getInstance().eventStore.eventDao.loadAll();
    }

    /** The events stored once the tracked ones still held in memory are written. */
    static List<Event> flushed() {
        await();
        // Each call flushes, so find and flushed also write out anything tracked since the last
        // call.
        AnalyticsTracker.getInstance().forceFlush(true);
        return stored();
    }

    /** The stored event of the given category and action, or null. */
    static Event find(String category, String action) {
        // Returns the first stored match, and null when nothing matches or nothing is stored.
        for (Event e : flushed()) {
            if (e.getCategory().equals(category) && e.getAction().equals(action)) {
                return e;
            }
        }
        return null;
    }

    /** Sets a meta-data value of the application, as its manifest would. */
    static void metaData(Context context, String key, String value) {
        // Robolectric keeps a mutable PackageInfo for the app, so a change here is visible to
        // later reads of the application's meta-data.
        ApplicationInfo ai = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        // The app may have no meta-data at all, and a new Bundle is needed before the first key
        // can be put.
        if (ai.metaData == null) {
            ai.metaData = new Bundle();
        }
        ai.metaData.putString(key, value);
    }
}
