package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity Analysis.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class AnalysisDao$Properties {
    /**
     * Ordinals 0 to 7 follow the column order in createTable and the cursor offsets in readEntity.
     * Only Id is flagged as the primary key, and the last argument is the column name that query
     * builders put into SQL.
     */
    public final static Property Id = new Property(0, String.class, "Id", true, "ID");
    public final static Property StartTime = new Property(1, Long.class, "startTime", false, "START_TIME");
    public final static Property EndTime = new Property(2, Long.class, "endTime", false, "END_TIME");
    public final static Property Count = new Property(3, Integer.class, "count", false, "COUNT");
    public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
    public final static Property NetworkType = new Property(5, Integer.class, "networkType", false, "NETWORK_TYPE");
    public final static Property Bytes = new Property(6, Long.class, "bytes", false, "BYTES");
    public final static Property Rssi = new Property(7, String.class, "rssi", false, "RSSI");
}
