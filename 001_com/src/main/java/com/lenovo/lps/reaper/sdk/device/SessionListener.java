package com.lenovo.lps.reaper.sdk.device;

/**
 * 应用使用情况的监听者，由 AppUsageTask 交给 AnalyticsTracker2 保存。
 */
public interface SessionListener {
}
