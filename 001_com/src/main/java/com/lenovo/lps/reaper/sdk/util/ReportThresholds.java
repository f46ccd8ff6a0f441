/*
 * For example, a 45-minute interval falls in index 1, which allows 3 LV0 tasks and 8 LV1 tasks.
 */
package com.lenovo.lps.reaper.sdk.util;

/**
 * 按间隔发送时每个级别最多启动的上报任务数，依次对应间隔 1-30、31-240、241-960 分钟及其他。
 */
public final class ReportThresholds {
    public static final int[] lv0Counts = {2, 3, 4, 1};
    public static final int[] lv1Counts = {6, 8, 10, 1};
}
