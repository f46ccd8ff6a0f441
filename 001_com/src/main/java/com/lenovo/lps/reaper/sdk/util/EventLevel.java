/*
 * Levels are stored by ordinal, so adding or reordering constants changes how stored files are
 * read.
 */
package com.lenovo.lps.reaper.sdk.util;

/**
 * 事件级别：LV0 最高，立即上报；LV1 普通。存储时以序号保存。
 */
public enum EventLevel {
    LV0, LV1
}
