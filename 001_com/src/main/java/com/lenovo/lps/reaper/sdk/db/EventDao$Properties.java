package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.Property;

/**
 * Each Property ordinal is the zero-based column index used by readEntity, and the last argument
 * is the column name in createTable.
 */
public class EventDao$Properties {
	/**
	 * The true flag marks id as the primary key, matching ID TEXT PRIMARY KEY.
	 */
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
    /**
     * Declared as Integer because the column holds the converted level number, not the EventLevel
     * enum.
     */
    public final static Property Prio = new Property(21, Integer.class, "prio", false, "PRIO");
    /**
     * The property name is param but the column is PARAMMAP; queries must use this column name.
     */
    public final static Property Param = new Property(22, String.class, "param", false, "PARAMMAP");
}
