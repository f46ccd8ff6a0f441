/*
 * Reuses BufferReader's record decoding for the single-queue db6 file and caps each read at both
 * the BatchLimit (300 unless replaced) and the pending count.
 */
package com.lenovo.lps.reaper.sdk.storage.v6;

import com.lenovo.lps.reaper.sdk.api.AnalyticsEvent;
import com.lenovo.lps.reaper.sdk.storage.BufferReader;
import com.lenovo.lps.reaper.sdk.util.EventLevel;

/**
 * 读取 db6 格式的事件文件：记录格式同 BufferReader，但只有一个队列（LV0 区域），
 * 未上报的条数记在文件头的 recordCount 中。
 */
public class Db6Parser extends BufferReader {
    public BatchLimit batchLimit = new BatchLimit(300);

    public void setBatchLimit(BatchLimit batchLimit) {
        this.batchLimit = batchLimit;
    }

    public int countEvents() {
        return header.getRecordCount();
    }

    public AnalyticsEvent[] getEvents() {
        return fetchEvents(batchLimit.getLimit());
    }

    public AnalyticsEvent[] fetchEvents(int size) {
        return readRecords(EventLevel.LV0, header.getReadIndex(EventLevel.LV0), Math.min(size, countEvents()));
    }

    public void markReported(int count) {
        for (int i = 0; i < count; i++) {
            // Only readIndexes[0], the LV0 slot, moves; nextIndex wraps it around the ring.
            header.readIndexes[0] = header.nextIndex(EventLevel.LV0, header.readIndexes[0]);
        }
        // Clamps at zero and treats a negative count as zero: with 5 pending, reporting 8 leaves
        // 0.
        header.setRecordCount(Math.max(0, header.getRecordCount() - Math.max(0, count)));
        saveHeader();
    }
}
