/*
 * Immutable holder for the largest number of events read in one batch.
 */
package com.lenovo.lps.reaper.sdk.storage.v6;

/**
 * 一次最多读取的事件数。
 */
public class BatchLimit {
    public final int limit;

    public BatchLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }
}
