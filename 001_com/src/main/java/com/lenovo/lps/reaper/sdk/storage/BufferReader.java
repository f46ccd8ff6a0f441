/*
 * Decodes pending events from the event file through a FileStorage, with the StorageHeader given
 * by the caller supplying read positions, pending counts and ring wrap-around. open must run
 * first, because it loads that header from offset 0. Each record read then seeks to its own slot
 * and decodes from one shared buffer. saveHeader writes the header back and syncs it, so moved
 * read positions reach the file.
 */
package com.lenovo.lps.reaper.sdk.storage;

import com.lenovo.lps.reaper.sdk.api.AnalyticsEvent;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.util.EventLevel;

import java.nio.ByteBuffer;

/**
 * 读取旧版本 SDK 留下的事件文件：文件头（StorageHeader）占前 4096 字节，之后每条记录 2048 字节，
 * 按级别各占一段环形区域，读位置到写位置之间是尚未上报的事件。
 * 记录按 AnalyticsEvent 构造参数的顺序存放；字符串为长度（int，-1 表示 null）加字符，
 * 参数表为其 JSON 文本。上报后 markReported 移动读位置并写回文件头。
 */
public class BufferReader {
    public StorageHeader header;
    public FileStorage fileStorage;
    /**
     * One buffer reused for every record read, sized to one record slot.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(2048);

    public void setHeader(StorageHeader header) {
        this.header = header;
    }

    public void setStorage(FileStorage storage) {
        this.fileStorage = storage;
    }

    /** 打开文件并读文件头；没有有效文件头的文件视为空。 */
    public void open() {
        fileStorage.reopenFile();
        fileStorage.seek(0L);
        fileStorage.read(header.buffer);
        header.fromByteBuffer(header.buffer);
    }

    public int countEvents(EventLevel level) {
        return header.getPendingCount(level);
    }

    /** 最多读取该级别最早的 300 条未上报事件。 */
    public AnalyticsEvent[] readEvents(EventLevel level) {
        return readRecords(level, header.getReadIndex(level), Math.min(countEvents(level), 300));
    }

    public AnalyticsEvent[] readRecords(EventLevel level, int index, int count) {
        AnalyticsEvent[] events = new AnalyticsEvent[count];
        for (int i = 0; i < count; i++) {
            // A slot's offset is index * 2048 after the 4096-byte header, so index 3 starts at
            // 10240.
            fileStorage.seek(index * 2048L + 4096L);
            fileStorage.read(buffer);
            ByteBuffer b = buffer;
            // Java evaluates arguments left to right, so this call reads the fields in exactly
            // their stored order; reordering the arguments would misread the record.
            events[i] = new AnalyticsEvent(b.getLong(), b.getInt(), readString(b), b.getInt(), b.getLong(),
                    b.getLong(), b.getLong(), b.getLong(), b.getInt(), readString(b), readString(b), readString(b),
                    b.getDouble(), b.getInt(), b.getInt(), readString(b), readString(b), level, readParamMap(b),
                    readString(b), b.getInt(), readString(b));
            // nextIndex moves to the following slot of this level's ring and wraps as the header
            // defines.
            index = header.nextIndex(level, index);
        }
        return events;
    }

    public void markReported(int count, EventLevel level) {
        for (int i = 0; i < count; i++) {
            header.advanceReadIndex(level);
        }
        saveHeader();
    }

    public void saveHeader() {
        fileStorage.seek(0L);
        fileStorage.write(header.toByteBuffer());
        fileStorage.sync();
    }

    public String readString(ByteBuffer b) {
        // Characters are read as two bytes each in the buffer's byte order, so a stored length of
        // 3 consumes 4 + 6 bytes.
        int length = b.getInt();
        if (length < 0) {
            return null;
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = b.getChar();
        }
        return new String(chars);
    }

    public ParamMap readParamMap(ByteBuffer b) {
        String json = readString(b);
        // A missing (null) parameter text yields an empty ParamMap rather than null.
        return json == null ? new ParamMap() : ParamMap.buildStringtoParam(json);
    }
}
