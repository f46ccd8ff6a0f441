/*
 * Logs an uncaught throwable through the tracker as type 0, then passes it to the handler that was
 * installed before; when there is none, the throwable is only logged.
 */
package com.lenovo.lps.reaper.sdk;

/**
 * 记录未捕获的异常（事件类型 0），再交给原来的处理者。
 */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    public final AnalyticsTracker2 tracker;
    public final Thread.UncaughtExceptionHandler previous;

    public UncaughtHandler(AnalyticsTracker2 tracker, Thread.UncaughtExceptionHandler previous) {
        this.tracker = tracker;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        AnalyticsTracker2.trackThrowable(tracker, e, 0);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
