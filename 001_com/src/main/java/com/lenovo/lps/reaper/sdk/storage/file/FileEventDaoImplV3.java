/*
 * Reads LV0 events from the v3 record file by walking the header's LV0 read position one
 * fixed-size record at a time. fetchEvents locks fileStorage and caps the requested count at the
 * header's record count. For each record it seeks to the record's slot, reads it into the
 * inherited buffer and decodes the fields in a fixed order into an AnalyticsEvent. getEvents asks
 * for up to 300, and any exception during the walk is logged and returns null instead of a partial
 * array.
 */
package com.lenovo.lps.reaper.sdk.storage.file;

import com.lenovo.lps.reaper.sdk.api.AnalyticsEvent;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.storage.FileStorage;
import com.lenovo.lps.reaper.sdk.storage.v6.Db6Parser;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 根据数据存储v3格式进行读取.
 */
public class FileEventDaoImplV3 extends Db6Parser {
    @Override
    public AnalyticsEvent[] getEvents() {
        return fetchEvents(300);
    }

    @Override
    public AnalyticsEvent[] fetchEvents(int size) {

        try {
            // Holding the fileStorage lock keeps each seek and the read after it together when
            // other code locks the same object.
            synchronized (fileStorage) {
                Logger.debug("FileEventDaoImplV3", "size: " + header.getRecordCount());

                // 缓存日志文件最近的n条记录
                if (size > header.getRecordCount()) {
                    // Example: asking for 300 with 120 records stored gives a 120-element array.
                    size = header.getRecordCount();
                }

                int index = header.getReadIndex(EventLevel.LV0);

                // A negative size makes this allocation throw, which the catch below turns into a
                // null result.
                AnalyticsEvent[] ret = new AnalyticsEvent[size];

                Logger.debug("FileEventDaoImplV3", "RECORD_SIZE v3: 2048");
                // Record slot n starts at n * 2048 + 4096 bytes, so slot 3 starts at byte 10240.
                for (int i = 0; i < size; i++) {

                    // records of 2048 bytes follow a 4096-byte header
                    fileStorage.seek(index * 2048L + 4096L);

                    // Fields must be read in exactly the order they were stored, because a shift
                    // in one misplaces every field after it.
                    fileStorage.read(buffer);

                    long id = buffer.getLong();
                    int pri = buffer.getInt();
                    String cat = readString(buffer);
                    int state = buffer.getInt();
                    long ts = buffer.getLong();
                    long sid = buffer.getLong();
                    long duration = buffer.getLong();
                    long volume = buffer.getLong();

                    int type = buffer.getInt();
                    String action = readString(buffer);
                    String label = readString(buffer);
                    String deviceId = readString(buffer);
                    int offset = buffer.getInt();
                    int sdkVersion = buffer.getInt();

                    ParamMap param = readParamMap(buffer);

                    AnalyticsEvent event = new AnalyticsEvent(id, pri, cat, state, ts, sid, duration, volume, type, action,
                            label, deviceId, offset, sdkVersion, -1, null,
                            null, EventLevel.LV0/* level */, param,
                            null, -1, null);

                    // The next slot comes from header.nextIndex rather than index + 1, so the
                    // header decides the order in which slots are visited.
                    index = header.nextIndex(EventLevel.LV0, index);

                    ret[i] = event;
                }

                if (Logger.isDebugEnabled()) {
                    for (int i = 0; i < ret.length; i++) {
                        ret[i].logDetails();
                    }
                }
                return ret;
            }
        } catch (Exception e) {
            Logger.error("FileEventDaoImplV3", "Error when fetch Event object from storage. ", e);
            return null;
        }
    }

}
