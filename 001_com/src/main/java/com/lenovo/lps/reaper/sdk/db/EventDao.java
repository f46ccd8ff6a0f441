/*
 * Maps Event objects to rows of the SQLite table EVENT through greenDAO, with one column for each
 * entry in Properties and a caller-assigned string id as the primary key. Writing goes through
 * bindValues, which fills a prepared statement's parameters 1 to 23 in Properties order. Reading
 * goes through readEntity, which reads cursor columns offset+0 to offset+22 in that same order.
 * The column order in createTable, the Properties ordinals, the bind indexes and the cursor
 * offsets must all agree. Two fields are converted on the way: prio through LevelConverter to and
 * from an integer, and param to and from a string.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.util.EventLevel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The String type argument is the key type, so lookups, deletes and updates identify a row by its
 * ID text rather than by an SQLite rowid.
 */
public class EventDao extends AbstractDao<Event, String>{
	/**
	 * This must stay equal to the quoted table name that createTable and dropTable write directly
	 * into their SQL.
	 */
	public static final String TABLENAME = "EVENT";

    /**
     * Each ordinal is a cursor offset in readEntity and one less than the bind index in
     * bindValues. The last argument is the SQL column name, and only Id is flagged as the primary
     * key.
     */
    public static class Properties {
    	public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Pkg = new Property(1, String.class, "pkg", false, "PKG");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property SessionId = new Property(3, Integer.class, "sessionId", false, "SESSION_ID");
        public final static Property RandomVal = new Property(4, Integer.class, "randomVal", false, "RANDOM_VAL");
        public final static Property SessionTimeFirst = new Property(5, Long.class, "sessionTimeFirst", false, "SESSION_TIME_FIRST");
        public final static Property SessionTimePre = new Property(6, Long.class, "sessionTimePre", false, "SESSION_TIME_PRE");
        public final static Property SessionTimeCur = new Property(7, Long.class, "sessionTimeCur", false, "SESSION_TIME_CUR");
        public final static Property Visits = new Property(8, Integer.class, "visits", false, "VISITS");
        public final static Property Category = new Property(9, String.class, "category", false, "CATEGORY");
        public final static Property Action = new Property(10, String.class, "action", false, "ACTION");
        public final static Property Label = new Property(11, String.class, "label", false, "LABEL");
        public final static Property Value = new Property(12, Double.class, "value", false, "VALUE");
        public final static Property NetworkStatus = new Property(13, Integer.class, "networkStatus", false, "NETWORK_STATUS");
        public final static Property NetSubType = new Property(14, Integer.class, "netSubType", false, "NET_SUB_TYPE");
        public final static Property UserId = new Property(15, String.class, "userId", false, "USER_ID");
        public final static Property UserIdClass = new Property(16, String.class, "userIdClass", false, "USER_ID_CLASS");
        public final static Property EventTime = new Property(17, Long.class, "eventTime", false, "EVENT_TIME");
        public final static Property AppVersionCode = new Property(18, Integer.class, "appVersionCode", false, "APP_VERSION_CODE");
        public final static Property AppVersionName = new Property(19, String.class, "appVersionName", false, "APP_VERSION_NAME");
        public final static Property AppChannel = new Property(20, String.class, "appChannel", false, "APP_CHANNEL");
        public final static Property Prio = new Property(21, Integer.class, "prio", false, "PRIO");
        /**
         * The column name is PARAMMAP even though the property is called param, so raw SQL or
         * queries on this field must use PARAMMAP.
         */
        public final static Property Param = new Property(22, String.class, "param", false, "PARAMMAP");
    }
	/**
	 * Both readEntity overloads and both bindValues overloads use this converter, so a priority
	 * goes through the same EventLevel-to-integer mapping on write and on read.
	 */
	public final com.lenovo.lps.reaper.sdk.db.LevelConverter prioConverter = new com.lenovo.lps.reaper.sdk.db.LevelConverter();
    public final ParamMapConverter paramConverter = new ParamMapConverter();

    public EventDao(DaoConfig config) {
        super(config);
    }
    	
    /**
     * This form attaches the DAO to a DaoSession by passing it on to AbstractDao; the one-argument
     * form does not.
     */
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the prefix, running this again on an existing database does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The ID column is TEXT PRIMARY KEY NOT NULL. Because a null id is left unbound after
        // clearBindings and so is bound as SQL NULL, inserting an Event without an id fails.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PKG\" TEXT," + // 1: pkg
                "\"ACCOUNT\" TEXT," + // 2: account
                "\"SESSION_ID\" INTEGER," + // 3: sessionId
                "\"RANDOM_VAL\" INTEGER," + // 4: randomVal
                "\"SESSION_TIME_FIRST\" INTEGER," + // 5: sessionTimeFirst
                "\"SESSION_TIME_PRE\" INTEGER," + // 6: sessionTimePre
                "\"SESSION_TIME_CUR\" INTEGER," + // 7: sessionTimeCur
                "\"VISITS\" INTEGER," + // 8: visits
                "\"CATEGORY\" TEXT," + // 9: category
                "\"ACTION\" TEXT," + // 10: action
                "\"LABEL\" TEXT," + // 11: label
                "\"VALUE\" REAL," + // 12: value
                "\"NETWORK_STATUS\" INTEGER," + // 13: networkStatus
                "\"NET_SUB_TYPE\" INTEGER," + // 14: netSubType
                "\"USER_ID\" TEXT," + // 15: userId
                "\"USER_ID_CLASS\" TEXT," + // 16: userIdClass
                "\"EVENT_TIME\" INTEGER," + // 17: eventTime
                "\"APP_VERSION_CODE\" INTEGER," + // 18: appVersionCode
                "\"APP_VERSION_NAME\" TEXT," + // 19: appVersionName
                "\"APP_CHANNEL\" TEXT," + // 20: appChannel
                "\"PRIO\" INTEGER," + // 21: prio
                "\"PARAMMAP\" TEXT);"); // 22: param
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Event entity) {
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so the id (ordinal 0) goes to parameter 1. Every later field
        // follows the rule index = ordinal + 1.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String pkg = entity.getPkg();
        if (pkg != null) {
            stmt.bindString(2, pkg);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        Integer sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(4, sessionId);
        }
 
        Integer randomVal = entity.getRandomVal();
        if (randomVal != null) {
            stmt.bindLong(5, randomVal);
        }
 
        Long sessionTimeFirst = entity.getSessionTimeFirst();
        if (sessionTimeFirst != null) {
            stmt.bindLong(6, sessionTimeFirst);
        }
 
        Long sessionTimePre = entity.getSessionTimePre();
        if (sessionTimePre != null) {
            stmt.bindLong(7, sessionTimePre);
        }
 
        Long sessionTimeCur = entity.getSessionTimeCur();
        if (sessionTimeCur != null) {
            stmt.bindLong(8, sessionTimeCur);
        }
 
        Integer visits = entity.getVisits();
        if (visits != null) {
            stmt.bindLong(9, visits);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(10, category);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(11, action);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(12, label);
        }
 
        Double value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(13, value);
        }
 
        Integer networkStatus = entity.getNetworkStatus();
        if (networkStatus != null) {
            stmt.bindLong(14, networkStatus);
        }
 
        Integer netSubType = entity.getNetSubType();
        if (netSubType != null) {
            stmt.bindLong(15, netSubType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }
 
        String userIdClass = entity.getUserIdClass();
        if (userIdClass != null) {
            stmt.bindString(17, userIdClass);
        }
 
        Long eventTime = entity.getEventTime();
        if (eventTime != null) {
            stmt.bindLong(18, eventTime);
        }
 
        Integer appVersionCode = entity.getAppVersionCode();
        if (appVersionCode != null) {
            stmt.bindLong(19, appVersionCode);
        }
 
        String appVersionName = entity.getAppVersionName();
        if (appVersionName != null) {
            stmt.bindString(20, appVersionName);
        }
 
        String appChannel = entity.getAppChannel();
        if (appChannel != null) {
            stmt.bindString(21, appChannel);
        }
 
        // A priority is stored as the integer prioConverter gives for it. readEntity turns that
        // integer back with toLevel, so both directions must stay in step.
        EventLevel prio = entity.getPrio();
        if (prio != null) {
            stmt.bindLong(22, prioConverter.toInteger(prio));
        }
 
        // The map is stored as its toString form. ParamMap.buildStringtoParam parses it back in
        // readEntity, so that format must round-trip.
        com.lenovo.lps.reaper.sdk.api.ParamMap param = entity.getParam();
        if (param != null) {
        	stmt.bindString(23, param.toString());
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Event entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String pkg = entity.getPkg();
        if (pkg != null) {
            stmt.bindString(2, pkg);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        Integer sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(4, sessionId);
        }
 
        Integer randomVal = entity.getRandomVal();
        if (randomVal != null) {
            stmt.bindLong(5, randomVal);
        }
 
        Long sessionTimeFirst = entity.getSessionTimeFirst();
        if (sessionTimeFirst != null) {
            stmt.bindLong(6, sessionTimeFirst);
        }
 
        Long sessionTimePre = entity.getSessionTimePre();
        if (sessionTimePre != null) {
            stmt.bindLong(7, sessionTimePre);
        }
 
        Long sessionTimeCur = entity.getSessionTimeCur();
        if (sessionTimeCur != null) {
            stmt.bindLong(8, sessionTimeCur);
        }
 
        Integer visits = entity.getVisits();
        if (visits != null) {
            stmt.bindLong(9, visits);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(10, category);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(11, action);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(12, label);
        }
 
        Double value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(13, value);
        }
 
        Integer networkStatus = entity.getNetworkStatus();
        if (networkStatus != null) {
            stmt.bindLong(14, networkStatus);
        }
 
        Integer netSubType = entity.getNetSubType();
        if (netSubType != null) {
            stmt.bindLong(15, netSubType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }
 
        String userIdClass = entity.getUserIdClass();
        if (userIdClass != null) {
            stmt.bindString(17, userIdClass);
        }
 
        Long eventTime = entity.getEventTime();
        if (eventTime != null) {
            stmt.bindLong(18, eventTime);
        }
 
        Integer appVersionCode = entity.getAppVersionCode();
        if (appVersionCode != null) {
            stmt.bindLong(19, appVersionCode);
        }
 
        String appVersionName = entity.getAppVersionName();
        if (appVersionName != null) {
            stmt.bindString(20, appVersionName);
        }
 
        String appChannel = entity.getAppChannel();
        if (appChannel != null) {
            stmt.bindString(21, appChannel);
        }
 
        EventLevel prio = entity.getPrio();
        if (prio != null) {
            stmt.bindLong(22, prioConverter.toInteger(prio));
        }
 
        com.lenovo.lps.reaper.sdk.api.ParamMap param = entity.getParam();
        if (param != null) {
        	stmt.bindString(23, param.toString());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Event readEntity(Cursor cursor, int offset) {
        Event entity = new Event(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pkg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sessionId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // randomVal
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // sessionTimeFirst
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // sessionTimePre
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // sessionTimeCur
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // visits
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // category
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // action
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // label
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // value
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // networkStatus
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // netSubType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userIdClass
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // eventTime
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // appVersionCode
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // appVersionName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // appChannel
            cursor.isNull(offset + 21) ? null : prioConverter.toLevel(cursor.getInt(offset + 21)), // prio
            cursor.isNull(offset + 22) ? null : ParamMap.buildStringtoParam(cursor.getString(offset + 22)) // param
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPkg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSessionId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRandomVal(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSessionTimeFirst(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSessionTimePre(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSessionTimeCur(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setVisits(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAction(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLabel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setValue(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setNetworkStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setNetSubType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserIdClass(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEventTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setAppVersionCode(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setAppVersionName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAppChannel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPrio(cursor.isNull(offset + 21) ? null : prioConverter.toLevel(cursor.getInt(offset + 21)));
        entity.setParam(cursor.isNull(offset + 22) ? null : ParamMap.buildStringtoParam(cursor.getString(offset + 22)));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(Event entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Event entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Unlike getKey, this does not check for a null entity, so passing null throws a
     * NullPointerException.
     */
    public boolean hasKey(Event entity){
        return entity.getId() != null;
    }
}
