/*
 * Maps Session objects to a six-column SQLite table through greenDAO. The static methods create
 * and drop the table, the bindValues overloads copy fields into a statement, and readKey and
 * readEntity copy a cursor row back. The ordinals in Properties fix the column order, and the DDL,
 * bind indexes and cursor offsets all follow it. The primitive long key is set from the row id
 * after an insert.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SessionDao extends AbstractDao<Session, Long> {

    public static final String TABLENAME = "session";

    /**
     * Properties of entity Session.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal is the column's position, so Visits at ordinal 5 is read from offset + 5 and
         * bound at index 6.
         */
        public final static Property Id = new Property(0, long.class, "Id", true, "ID");
        public final static Property SessionId = new Property(1, Integer.class, "sessionId", false, "SESSION_ID");
        public final static Property FirstView = new Property(2, Long.class, "firstView", false, "FIRST_VIEW");
        public final static Property PreviousView = new Property(3, Long.class, "previousView", false, "PREVIOUS_VIEW");
        public final static Property CurrentView = new Property(4, Long.class, "currentView", false, "CURRENT_VIEW");
        public final static Property Visits = new Property(5, Integer.class, "visits", false, "VISITS");
    }


    public SessionDao(DaoConfig config) {
        super(config);
    }
    
    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DbOpenHelper.onCreate passes false, so the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"session\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: Id
                "\"SESSION_ID\" INTEGER," + // 1: sessionId
                "\"FIRST_VIEW\" INTEGER," + // 2: firstView
                "\"PREVIOUS_VIEW\" INTEGER," + // 3: previousView
                "\"CURRENT_VIEW\" INTEGER," + // 4: currentView
                "\"VISITS\" INTEGER);"); // 5: visits
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // onUpgrade passes true, so dropping a table that was never created does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"session\"";
        db.execSQL(sql);
    }

    /**
     * Overload for greenDAO's Database abstraction; the SQLiteStatement overload below must bind
     * the same indexes in the same way.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Session entity) {
        // Compiled statements are reused, so the previous entity's bindings are cleared first; a
        // null field that is left unbound is then written as NULL rather than the last entity's
        // value.
        stmt.clearBindings();
 
        // Bind indexes are one-based, one more than the property ordinal, and the primitive id is
        // always bound.
        stmt.bindLong(1, entity.getId());
 
        Integer sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(2, sessionId);
        }
 
        Long firstView = entity.getFirstView();
        if (firstView != null) {
            stmt.bindLong(3, firstView);
        }
 
        Long previousView = entity.getPreviousView();
        if (previousView != null) {
            stmt.bindLong(4, previousView);
        }
 
        Long currentView = entity.getCurrentView();
        if (currentView != null) {
            stmt.bindLong(5, currentView);
        }
 
        Integer visits = entity.getVisits();
        if (visits != null) {
            stmt.bindLong(6, visits);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Session entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Integer sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(2, sessionId);
        }
 
        Long firstView = entity.getFirstView();
        if (firstView != null) {
            stmt.bindLong(3, firstView);
        }
 
        Long previousView = entity.getPreviousView();
        if (previousView != null) {
            stmt.bindLong(4, previousView);
        }
 
        Long currentView = entity.getCurrentView();
        if (currentView != null) {
            stmt.bindLong(5, currentView);
        }
 
        Integer visits = entity.getVisits();
        if (visits != null) {
            stmt.bindLong(6, visits);
        }
    }

    /**
     * offset is where this entity's columns start in the cursor row, and the key is the first of
     * those columns.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Session readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getInt and getLong return
        // primitives and cannot give back a stored null.
        Session entity = new Session( //
            cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // sessionId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // firstView
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // previousView
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // currentView
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // visits
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Session entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFirstView(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPreviousView(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCurrentView(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVisits(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Session entity, long rowId) {
        // The row id that SQLite assigned becomes the entity's Id, so the object holds the key it
        // was stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Session entity) {
        // Returns null only for a null entity; otherwise the primitive id is boxed and is never
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Session entity) {
        // A primitive id has no null value to test, so any call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
