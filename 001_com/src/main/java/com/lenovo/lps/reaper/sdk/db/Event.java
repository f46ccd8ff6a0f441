/*
 * Holds one analytics event: a record id, app package, account, session counters and times,
 * category, action, label and value, network state, user ids, event time, app version and channel,
 * a priority and a ParamMap of parameters. The ten-argument constructor creates a new event,
 * generating the id from the package hash, nanoTime and a random int and stamping eventTime; the
 * two 23-argument constructors restore every field from stored values, one with primitives and one
 * with boxed values that may be null. The static check method tests a category and action before
 * any instance exists: it rejects empty ones and then asks ConfigManager whether that event is
 * enabled. toString serializes all fields into one record separated by char 1, and
 * getExtraParamsWithString serializes the custom parameters with char 3 between key and value and
 * char 2 between pairs.
 */
package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

/**
 * The numeric fields are boxed with zero defaults, so an event from the short constructors still
 * serializes its numbers as 0; RANDOM is a SecureRandom per instance, seeded from the bytes of the
 * current millisecond time as text, and only the ten-argument constructor draws from it.
 */
public class Event {
    /**
     * event表的id
     */
    public String id;

    /**
     * 应用包名
     */
    public String pkg;

    /**
     * account id，注意与userId和userIdClass的区别
     */
    public String account;

    /**
     * 应用当前session id
     */
    public Integer sessionId = 0;

    /**
     * 应用当前session 随机数
     */
    public Integer randomVal = 0;

    /**
     * 应用第一次启动时间
     */
    public Long sessionTimeFirst = 0L;

    /**
     * 应用前一次的启动时间
     */
    public Long sessionTimePre = 0L;

    /**
     * 应用当前session时间
     */
    public Long sessionTimeCur = 0L;

    /**
     * 应用当前session visits
     */
    public Integer visits = 0;

    /**
     * 日志事件类别
     */
    public String category;

    /**
     * 日志事件动作
     */
    public String action;

    /**
     * 日志事件标签
     */
    public String label;

    /**
     * 日志事件value
     */
    public Double value = 0.0;

    /**
     * 网络状态
     */
    public Integer networkStatus = 0;
    
    /**
     * 手机当前网络类型
     */
    public Integer netSubType = 0;

    /**
     * 应用中的用户ID
     */
    public String userId;

    /**
     * userId的分类
     */
    public String userIdClass;

    /**
     * 日志事件产生的时间
     */
    public Long eventTime = 0L;

    /**
     * APP应用版本号
     */
    public Integer appVersionCode = 0;

    /**
     * APP应用版本号
     */
    public String appVersionName;

    /**
     * APP渠道号
     */
    public String appChannel;

    /**
     * 事件优先级
     */
    public EventLevel prio;
    
    /**
     * 事件参数
     */
    public ParamMap param; 
    
    /**
     * 用于生成事件id的随机数
     */
    public SecureRandom RANDOM = new SecureRandom(String.valueOf(System.currentTimeMillis()).getBytes());

    /**
     * Constructor.
     */
    public Event() {
    }

    /**
     * Constructor.
     */
    public Event(String id) {
        // Every other field keeps its default; prio and param stay null, which toString writes as
        // priority 1 and an empty ParamMap.
        this.id = id;
    }

    /**
     * 构造函数
     * 
     * @param pkg
     *            包名
     * @param account
     *            accountid
     * @param category
     *            分类
     * @param action
     *            行为
     * @param label
     *            日志事件标签
     * @param value
     *            日志事件value
     * @param userId
     *            应用中的用户ID
     * @param userIdClass
     *            应用中的用户ID分类
     * @param prio
     *            优先级
     * @param param
     *            参数
     */
    public Event(String pkg, String account, String category, String action, String label, double value, String userId,
            String userIdClass, EventLevel prio, ParamMap param) {
        // Example: a pkg whose hashCode is 12345, a nanoTime of 987654321 and a random draw of 42
        // give "12345_987654321_42"; hashCode can be negative, so the first part may start with a
        // minus sign, and pkg must not be null.
        this.id = pkg.hashCode() + "_" + System.nanoTime() + "_" + RANDOM.nextInt(Integer.MAX_VALUE);
        this.pkg = pkg;
        this.account = account;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.userId = userId;
        this.userIdClass = userIdClass;
        this.prio = prio;
        this.param = param;
        // eventTime is wall-clock milliseconds, while nanoTime in the id is only a relative
        // counter; the session, network and app version fields are not set here and keep their
        // zero or null defaults until the setters fill them.
        this.eventTime = (System.currentTimeMillis());
    }

    /**
     * 构造函数
     * 
     * @param id
     *            id
     * @param pkg
     *            包名
     * @param account
     *            accountid
     * @param sessionId
     *            session id
     * @param randomVal
     *            session id产生是的随机数
     * @param sessionTimeFirst
     *            应用第一次启动时间
     * @param sessionTimePre
     *            应用前一次的启动时间
     * @param sessionTimeCur
     *            应用当前session时间
     * @param visits
     *            session visits
     * @param category
     *            分类
     * @param action
     *            动作
     * @param label
     *            标签
     * @param value
     *            值
     * @param networkStatus
     *            网络状态
     * @param netSubType
     *            手机当前网络类型
     * @param userId
     *            用户id
     * @param userIdClass
     *            用户id分类
     * @param eventTime
     *            时间
     * @param appVersionCode
     *            应用版本code
     * @param appVersionName
     *            应用版本名称
     * @param appChannel
     *            APP渠道号
     * @param prio
     *            优先级
     * @param param
     *            参数
     */
    public Event(String id, String pkg, String account, int sessionId, int randomVal, long sessionTimeFirst,
            long sessionTimePre, long sessionTimeCur, int visits, String category, String action, String label,
            double value, int networkStatus, int netSubType, String userId, String userIdClass, long eventTime,
            int appVersionCode, String appVersionName, String appChannel, EventLevel prio, ParamMap param) {
        // Restores every field as given, including id, without generating an id or running check;
        // the primitive arguments box into the fields, so no numeric field can be null through
        // this form.
        this.id = id;
        this.pkg = pkg;
        this.account = account;
        this.sessionId = sessionId;
        this.randomVal = randomVal;
        this.sessionTimeFirst = sessionTimeFirst;
        this.sessionTimePre = sessionTimePre;
        this.sessionTimeCur = sessionTimeCur;
        this.visits = visits;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.networkStatus = networkStatus;
        this.netSubType = netSubType;
        this.userId = userId;
        this.userIdClass = userIdClass;
        this.eventTime = eventTime;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.appChannel = appChannel;
        this.prio = prio;
        this.param = param;
    }

    /**
     * 构造函数
     * 
     * @param id
     *            id
     * @param pkg
     *            包名
     * @param account
     *            accountid
     * @param sessionId
     *            session id
     * @param randomVal
     *            session id产生是的随机数
     * @param sessionTimeFirst
     *            应用第一次启动时间
     * @param sessionTimePre
     *            应用前一次的启动时间
     * @param sessionTimeCur
     *            应用当前session时间
     * @param visits
     *            session visits
     * @param category
     *            分类
     * @param action
     *            动作
     * @param label
     *            标签
     * @param value
     *            值
     * @param networkStatus
     *            网络状态
     * @param netSubType
     *            手机当前网络类型
     * @param userId
     *            用户id
     * @param userIdClass
     *            用户id分类
     * @param eventTime
     *            时间
     * @param appVersionCode
     *            应用版本code
     * @param appVersionName
     *            应用版本名称
     * @param appChannel
     *            APP渠道号
     * @param prio
     *            优先级
     * @param param
     *            参数
     */
    public Event(String id, String pkg, String account, Integer sessionId, Integer randomVal, Long sessionTimeFirst,
            Long sessionTimePre, Long sessionTimeCur, Integer visits, String category, String action, String label,
            Double value, Integer networkStatus, Integer netSubType, String userId, String userIdClass, Long eventTime,
            Integer appVersionCode, String appVersionName, String appChannel, EventLevel prio,
            ParamMap param) {
        // Boxed form of the constructor above: any numeric argument may be null and is stored as
        // null, so a caller passing null must not read that field through the getters that return
        // primitives, because they unbox it.
        this.id = id;
        this.pkg = pkg;
        this.account = account;
        this.sessionId = sessionId;
        this.randomVal = randomVal;
        this.sessionTimeFirst = sessionTimeFirst;
        this.sessionTimePre = sessionTimePre;
        this.sessionTimeCur = sessionTimeCur;
        this.visits = visits;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.networkStatus = networkStatus;
        this.netSubType = netSubType;
        this.userId = userId;
        this.userIdClass = userIdClass;
        this.eventTime = eventTime;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.appChannel = appChannel;
        this.prio = (prio);
        this.param = param;
    }

    /**
     * check the Category and action is valid
     * 
     * @param category
     *            Category
     * @param action
     *            action
     * @return true: pass, false: not
     */
    public static boolean check(String category, String action, double value) {
        // A null or zero-length category or action fails here, before the server configuration is
        // consulted; value plays no part in this first test.
        if ((category == null) || (category.length() == 0) || (action == null) || (action.length() == 0)) {
            if (Logger.isErrorEnabled()) {
                Logger.error("event category and action must not be null or empty." + " category=" +
                        (category == null ? "null" : category) + " action=" + (action == null ? "null" : action));
            }

            return false;
        }

        // 检查配置数据是否允许上传该事件
        if (!ConfigManager.getInstance().isEventEnabled(category, action, value)) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("server config the event is no need send" + ": category: " + category + " action: " + action +
                        "value: " + value);
            }
            return false;
        }
        return true;
    }

    /**
     * 把ParamMap转成String
     * 
     * @param param
     * @return param的String MAP
     */
    private String getParamMapString(ParamMap param) {
        // A null param is written as the text of a new empty ParamMap, so the parameter field of
        // toString never reads null.
        return param == null ? new ParamMap().toString() : param.toString();
    }

    /**
     * 获取 EventLevel 的一个表示，这个代表可以存放到数据库。
     * 
     * @param prio
     * @return 适合存放在数据库。
     */
    private int getPriority(EventLevel prio) {

        // A null priority is stored as 1, otherwise as the enum ordinal, so reordering the
        // EventLevel constants changes the stored numbers.
        return prio == null ? 1 : prio.ordinal();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Primitive overload; setSessionId(Integer) further down writes the same field and also
     * accepts null. The same int and Integer pairing exists for randomVal, the three session
     * times, visits, value, networkStatus, netSubType, eventTime and appVersionCode.
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getRandomVal() {
        return randomVal;
    }

    public void setRandomVal(int randomVal) {
        this.randomVal = randomVal;
    }

    /**
     * Returns the boxed Long, unlike getSessionTimePre and getSessionTimeCur, so a null field
     * comes back as null here instead of being unboxed.
     */
    public Long getSessionTimeFirst() {
        return sessionTimeFirst;
    }

    public void setSessionTimeFirst(long sessionTimeFirst) {
        this.sessionTimeFirst = sessionTimeFirst;
    }

    public long getSessionTimePre() {
        return sessionTimePre;
    }

    public void setSessionTimePre(long sessionTimePre) {
        this.sessionTimePre = sessionTimePre;
    }

    public long getSessionTimeCur() {
        return sessionTimeCur;
    }

    public void setSessionTimeCur(long sessionTimeCur) {
        this.sessionTimeCur = sessionTimeCur;
    }

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Unboxes value; getLogType casts this result to int, which truncates toward zero.
     */
    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }
    
    public int getNetSubType() {
        return netSubType;
    }

    public void setNetSubType(int netSubType) {
        this.netSubType = netSubType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIdClass() {
        return userIdClass;
    }

    public void setUserIdClass(String userIdClass) {
        this.userIdClass = userIdClass;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    /**
     * Returns the EventLevel itself; the private getPriority(EventLevel) above turns it into the
     * stored number, and getPrio reads the same field.
     */
    public EventLevel getPriority() {
        return prio;
    }

    public void setPriority(EventLevel prio) {
        this.prio = prio;
    }

    /**
     * getParamMap and getParam read the same field, and setParamMap and setParam write it.
     */
    public ParamMap getParamMap() {
        return param;
    }

    public void setParamMap(ParamMap param) {
        this.param = param;
    }

    /**
     * 返回事件产生的时间
     * @return
     */
    public long getTimestampEvent() {
        // Same value as getEventTime.
        return eventTime;
    }

    /**
     * @return pageview事件返回其value，其他事件返回0
     */
    public int getLogType() {
        // Only a category of exactly "__PAGEVIEW__" yields a type: a value of 3.7 gives (int) 3.7
        // = 3, and any other category gives 0; category must be non-null here.
        if (getCategory().equals("__PAGEVIEW__")) {
            return (int) getValue();
        } else {
            return 0;
        }
    }

    public String getParamName(int index) {
        // Without a ParamMap both index accessors return an empty string rather than null; index
        // bounds are left to ParamMap.
        return param == null ? "" : param.getName(index);
    }

    public String getParamValue(int index) {
        return param == null ? "" : param.getValue(index);
    }

    public String getExtraParamsWithString() {
        // 参数为空，返回空
        if (param == null) {
            return "";
        }

        // The early returns cover both a missing ParamMap and one with no extra entries, so an
        // empty result means no custom parameters.
        Map<String, String> params = param.getExtraParams();
        // 自定义属性为空，返回空字符串
        if (params.size() == 0) {
            return "";
        }
        // Each pair becomes key, char 3, value, char 2; entries a=1 and b=2 build a, 3, 1, 2, b,
        // 3, 2, 2 as characters, in the map's iteration order.
        String template = "%s" + '\3' + "%s" + '\2';
        Set<Map.Entry<String, String>> entries = params.entrySet();
        StringBuilder paramString = new StringBuilder();
        for (Map.Entry<String, String> entry : entries) {
            // The %s format writes a null key or value as the text null.
            paramString.append(String.format(template, entry.getKey(), entry.getValue()));
        }

        // Drops the final char 2 so the separator sits only between pairs; each pair adds at least
        // two characters, so after the size check the length is at least 2 and the cut never goes
        // negative.
        return paramString.substring(0, paramString.length() - 1);
    }

    /**
     * 对取出的事件进行字符串拼接
     * 
     * @return String
     */
    @Override
    public String toString() {
        // The append order is the record layout: 23 fields joined by 22 char 1 separators with
        // none at the end; null strings and null boxed numbers are appended as the text null.
        StringBuilder eventString = new StringBuilder();
        eventString.append(id); // id
        eventString.append('\1');
        eventString.append(pkg); // pkg
        eventString.append('\1');
        eventString.append(account); // account_id
        eventString.append('\1');
        eventString.append(sessionId); // seesion_id
        eventString.append('\1');
        eventString.append(randomVal); // session_crc
        eventString.append('\1');
        eventString.append(sessionTimeFirst); // sessionfirst
        eventString.append('\1');
        eventString.append(sessionTimePre); // sessionpre
        eventString.append('\1');
        eventString.append(sessionTimeCur); // sessioncur
        eventString.append('\1');
        eventString.append(visits); // visits
        eventString.append('\1');
        eventString.append(category); // Category
        eventString.append('\1');
        eventString.append(action); // Action
        eventString.append('\1');
        eventString.append(label); // Label
        eventString.append('\1');
        // value is a Double, so 5 is written as 5.0.
        eventString.append(value); // Value
        eventString.append('\1');
        eventString.append(networkStatus); // Network
        eventString.append('\1');
        eventString.append(netSubType); // netSubType
        eventString.append('\1');
        eventString.append(userId); // userId
        eventString.append('\1');
        eventString.append(userIdClass); // userIdClass
        eventString.append('\1');
        eventString.append(eventTime); // event time
        eventString.append('\1');
        eventString.append(appVersionCode); // appVersionCode
        eventString.append('\1');
        eventString.append(appVersionName); // appVersionName
        eventString.append('\1');
        eventString.append(appChannel); // appChannel
        eventString.append('\1');
        // The priority goes through the private getPriority overload: the enum ordinal, or 1 when
        // prio is null.
        eventString.append(getPriority(prio)); // level
        eventString.append('\1');
        // The parameters are the last field, so no separator follows them.
        eventString.append(getParamMapString(param)); // param value
        return eventString.toString();
    }

    /**
     * Reads the same field as getPriority.
     */
    public EventLevel getPrio() {
        return prio;
    }

    public void setPrio(EventLevel prio) {
        this.prio = prio;
    }

    public ParamMap getParam() {
        return param;
    }

    public void setParam(ParamMap param) {
        this.param = param;
    }

    /**
     * The boxed setters from here to the end accept null and store it unchanged.
     */
    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public void setRandomVal(Integer randomVal) {
        this.randomVal = randomVal;
    }

    public void setSessionTimeFirst(Long sessionTimeFirst) {
        this.sessionTimeFirst = sessionTimeFirst;
    }

    public void setSessionTimePre(Long sessionTimePre) {
        this.sessionTimePre = sessionTimePre;
    }

    public void setSessionTimeCur(Long sessionTimeCur) {
        this.sessionTimeCur = sessionTimeCur;
    }

    

    public void setVisits(Integer visits) {
        this.visits = visits;
    }

    

    public void setValue(Double value) {
        this.value = value;
    }

    public void setNetworkStatus(Integer networkStatus) {
        this.networkStatus = networkStatus;
    }
    
    public void setNetSubType(Integer netSubType) {
        this.netSubType = netSubType;
    }

    

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
