/*
 * Describes a storage file's header: per-level ring-buffer indexes plus a record count, timestamps
 * and a version, all serialized into a fixed 4096-byte buffer. Each EventLevel owns one contiguous
 * index region whose size comes from SdkSettings level capacities, and levels are laid out one
 * after another. advanceReadIndex and nextIndex walk a region as a ring, and getPendingCount
 * measures the gap between the write and read indexes. toByteBuffer and fromByteBuffer use the
 * same field order, and a missing magic prefix makes fromByteBuffer fall back to reset.
 */
package com.lenovo.lps.reaper.sdk.storage;

import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;

import java.nio.ByteBuffer;

public final class StorageHeader
{
	
	/**
	 * Written as UTF-16 chars, so the 9 characters take 18 bytes at the start of the header.
	 */
	public static final char[] MAGIC = "ReaperSDK".toCharArray();

    public ByteBuffer buffer = ByteBuffer.allocate(4096);

    public int[] readIndexes;

    public int[] writeIndexes;

    /**
     * First index of each level's region; computed only once, since the capacities it depends on
     * come from SdkSettings.
     */
    public int[] regionStarts;

    public long firstTime;

    public long lastTime;
    
    public long oldestTime;
    
    public int version;

    public int recordCount;

    public long position = 0;

    public StorageHeader()
    {
        reset();
    }
    
    public int getReadIndex(EventLevel level) 
    {
    	return readIndexes[level.ordinal()];
    }

    public int advanceReadIndex(EventLevel level)
    {
        int readElfIndex = -1;
        int eventLevelOrdinal = level.ordinal();

        // Equal write and read indexes mean the level has nothing to read; the method then returns
        // -1 and leaves the indexes unchanged.
        final boolean isEvRptMemPoolEmpty = this.writeIndexes[eventLevelOrdinal] == this.readIndexes[eventLevelOrdinal];
        if (!isEvRptMemPoolEmpty)
        {
            readElfIndex = this.readIndexes[eventLevelOrdinal];
            this.readIndexes[eventLevelOrdinal] = nextIndex(level, this.readIndexes[eventLevelOrdinal]);
        }
        return readElfIndex;
    }

    public ByteBuffer toByteBuffer()
    {
        buffer.clear();

        for (Character c : MAGIC) 
        {
        	buffer.putChar(c);
		}

        // Format version, checked by fromByteBuffer, which only reads the remaining fields when it
        // is 1.
        buffer.putInt(1);

        // Writes eight bytes for each level, write index before read index.
        for (int i = 0; i < SdkSettings.getInstance().getLevelCapacities().length; i++)
        {
            buffer.putInt(writeIndexes[i]);
            buffer.putInt(readIndexes[i]);
        }

        buffer.putLong(position);

        buffer.putInt(recordCount);
        buffer.putLong(firstTime);
        buffer.putLong(lastTime);
        
        buffer.putLong(oldestTime);
        buffer.putInt(version);
        
        buffer.flip();
        
        return buffer;
    }
    
    public boolean fromByteBuffer(ByteBuffer prepareByteBuffer) 
    {	
		char[] magicChar = new char[MAGIC.length];

		for (int i = 0; i < MAGIC.length; i++) 
		{
			if (prepareByteBuffer.hasRemaining())
				magicChar[i] = prepareByteBuffer.getChar();
		}

		String magicString = new String(magicChar);
		// A short buffer leaves unread magic chars as '\0', so it also fails this check and resets
		// the header.
		if (!"ReaperSDK".equals(magicString)) 
		{		
			reset();
			return false;
		}

		int versionCode = prepareByteBuffer.getInt();
		// For any other version the fields are left unchanged, yet the method still returns true.
		if (versionCode == 1) 
		{
			for (int i = 0; i < SdkSettings.getInstance().getLevelCapacities().length; i++) {
				writeIndexes[i] = prepareByteBuffer.getInt();
				readIndexes[i] = prepareByteBuffer.getInt();
			}
			
			position = prepareByteBuffer.getLong();
			recordCount = prepareByteBuffer.getInt();
			
			firstTime = prepareByteBuffer.getLong();
			lastTime = prepareByteBuffer.getLong();
			
			oldestTime = prepareByteBuffer.getLong();
			version = prepareByteBuffer.getInt();
		}

		return true;
	}

    public void reset()
    {
        this.position = 0;
        this.writeIndexes = new int[SdkSettings.getInstance().getLevelCapacities().length];
        this.readIndexes = new int[SdkSettings.getInstance().getLevelCapacities().length];

        this.writeIndexes[0] = 0;
        this.readIndexes[0] = 0;

        // Example with capacities {100, 50, 30}: write and read indexes both start at {0, 100,
        // 150}, so every level begins empty at the start of its region.
        for (int i = 1; i < SdkSettings.getInstance().getLevelCapacities().length; i++)
        {
            this.writeIndexes[i] = this.writeIndexes[i - 1] + SdkSettings.getInstance().getLevelCapacities()[i - 1];
            this.readIndexes[i] = this.writeIndexes[i];
        }

        if (regionStarts == null)
        {
            regionStarts = new int[SdkSettings.getInstance().getLevelCapacities().length];
            regionStarts[0] = 0;
            for (int i = 1; i < SdkSettings.getInstance().getLevelCapacities().length; i++)
            {
                regionStarts[i] = regionStarts[i - 1] + SdkSettings.getInstance().getLevelCapacities()[i - 1];
            }
        }
    }

    public int nextIndex(EventLevel level, int index)
    {
        int freeIndex = index + 1;

        int evRptAreaEndIndex = regionStarts[level.ordinal()]
                + SdkSettings.getInstance().getLevelCapacities()[level.ordinal()];
        // Wraps at the end of the level's region. With capacities {100, 50, 30}, level 1 at index
        // 149 moves to 150, which equals 100 + 50, so it wraps back to 100.
        if (freeIndex >= evRptAreaEndIndex)
        {
            freeIndex = regionStarts[level.ordinal()];
        }
        return freeIndex;
    }

    public int getPendingCount(EventLevel level)
    {
        int result;
    	int evtIndex = level.ordinal();
        
        final boolean isWrLessRead = this.writeIndexes[evtIndex] >= this.readIndexes[evtIndex];
        if (isWrLessRead)
        {
            result = this.writeIndexes[evtIndex] - this.readIndexes[evtIndex];
        }
        else
        {
            // Write index has wrapped behind the read index. Example: level capacity 50, write 110
            // and read 140 give 110 + 50 - 140 = 20 pending.
            result = this.writeIndexes[evtIndex] + SdkSettings.getInstance().getLevelCapacities()[evtIndex] - this.readIndexes[evtIndex];
        }
        return result;
    }

	public void setFirstTime(long firstTime2) {
		this.firstTime = firstTime2;
	}

	public void setLastTime(long lastTime2) {
		this.lastTime = lastTime2;
	}

	
	public long getOldestTime() {
		return oldestTime;
	}

	public void setOldestTime(long oldestTime) {
		this.oldestTime = oldestTime;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
