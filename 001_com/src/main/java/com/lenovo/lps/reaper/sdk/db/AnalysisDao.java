/*
 * Maps Analysis objects to the SQLite table "Analysis" through greenDAO, keyed by the entity's
 * text Id. Properties gives each column its index, Java field and column name, createTable and
 * dropTable issue the DDL, the two bindValues overloads write an entity into a statement by
 * 1-based position, and the two readEntity methods read a cursor row by 0-based position from an
 * offset. The column order ID, START_TIME, END_TIME, COUNT, STATUS, NETWORK_TYPE, BYTES, RSSI is
 * repeated in Properties, the DDL, the binding and the reading, so all four must change together.
 * updateKeyAfterInsert keeps the entity's own Id and ignores the SQLite rowId.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "Analysis".
*/
public class AnalysisDao extends AbstractDao<Analysis, String> {

    public static final String TABLENAME = "Analysis";

    /**
     * Properties of entity Analysis.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * each ordinal equals the cursor offset used in readEntity and is one less than the bind
         * position in bindValues.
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

    public AnalysisDao(DaoConfig config) {
        super(config);
    }
    
    public AnalysisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "Analysis" (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Long and Integer fields map to INTEGER columns and strings to TEXT; only ID is declared
        // NOT NULL, so every other column accepts the NULLs that bindValues leaves for null
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"Analysis\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"START_TIME\" INTEGER," + // 1: StartTime
                "\"END_TIME\" INTEGER," + // 2: EndTime
                "\"COUNT\" INTEGER," + // 3: Count
                "\"STATUS\" INTEGER," + // 4: Status
                "\"NETWORK_TYPE\" INTEGER," + // 5: NetworkType
                "\"BYTES\" INTEGER," + // 6: Bytes
                "\"RSSI\" TEXT);"); // 7: rssi
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Analysis\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Analysis entity) {
        // Bindings are cleared first because a prepared statement is bound again for each entity;
        // a null field then stays unbound and is written as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        String Id = entity.getId();
        if (Id != null) {
            // Bind positions are 1-based: ID is 1 and RSSI is 8.
            stmt.bindString(1, Id);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            // Integer fields go through bindLong, which widens the int to a long.
            stmt.bindLong(4, count);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }
 
        Integer networkType = entity.getNetworkType();
        if (networkType != null) {
            stmt.bindLong(6, networkType);
        }
 
        Long bytes = entity.getBytes();
        if (bytes != null) {
            stmt.bindLong(7, bytes);
        }
 
        String rssi = entity.getRssi();
        if (rssi != null) {
            stmt.bindString(8, rssi);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Analysis entity) {
        // Same mapping as the DatabaseStatement overload, for a raw Android SQLiteStatement; any
        // change to one must be made in the other.
        stmt.clearBindings();

        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(4, count);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }
 
        Integer networkType = entity.getNetworkType();
        if (networkType != null) {
            stmt.bindLong(6, networkType);
        }
 
        Long bytes = entity.getBytes();
        if (bytes != null) {
            stmt.bindLong(7, bytes);
        }
 
        String rssi = entity.getRssi();
        if (rssi != null) {
            stmt.bindString(8, rssi);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key is read at offset
        // + 0 even when a query puts other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Analysis readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getLong and getInt alone would not tell
        // NULL from zero; a NULL column becomes a null boxed field.
        Analysis entity = new Analysis(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // count
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // networkType
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // bytes
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // rssi
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Analysis entity, int offset) {
        // Fills an existing instance instead of creating one, overwriting every field, with null
        // wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setNetworkType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBytes(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setRssi(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(Analysis entity, long rowId) {
        // The key is the entity's own text Id, so the rowId passed in plays no part and the Id is
        // returned as is.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Analysis entity) {
        // Returns null for a null entity; hasKey below has no such test and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Analysis entity) {
        // An entity has a key only when Id is non-null; an empty string still counts as a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true declares that stored rows of this type may be updated through the DAO.
        return true;
    }
    
}
