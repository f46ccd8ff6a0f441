/*
 * Keeps the server's online configuration in one shared instance. applyConfig resets every
 * ConfigItem, stores each key's raw value and feeds its string values to the items that accept
 * that key, then stamps updateTime. The getters turn these items into answers for event levels,
 * filtering, dispatch, compression, timeouts and servers. A few plain fields and in-memory
 * timestamps decide when the installed-apps and app-usage reports are due.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.info.AppInfo;
import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.EventLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器下发的在线配置。配置是一个 JSON 对象，每个键交给接受它的 ConfigItem，
 * 值为字符串，或字符串数组（每项各应用一次）；每次应用前各项先恢复默认值。
 * 所有键值原样保存，供 getOnlineConfiguration 查询。
 */
public final class ConfigManager {
    public static ConfigManager instance = new ConfigManager();

    public final AdditionLogItemConfig additionLog = new AdditionLogItemConfig();
    public final AnalysisStatusConfig analysisStatus = new AnalysisStatusConfig();
    public final AppUpdateIntervalConfig appUpdateInterval = new AppUpdateIntervalConfig();
    public final CanIpConfig canIp = new CanIpConfig();
    public final CompressConfig compress = new CompressConfig();
    public final ConServerIpConfig conServerIp = new ConServerIpConfig();
    public final ConServerUrlConfig conServerUrl = new ConServerUrlConfig();
    public final DispatchConfig dispatch = new DispatchConfig();
    public final EventNotSendConfig eventNotSend = new EventNotSendConfig();
    public final EventPriorityConfig eventPriority = new EventPriorityConfig();
    public final HttpTimeoutConfig httpTimeout = new HttpTimeoutConfig();
    public final SessionIntervalConfig sessionInterval = new SessionIntervalConfig();
    /**
     * Every key is offered to each item in this order, and a key accepted by several items reaches
     * all of them.
     */
    public final ConfigItem[] items = {additionLog, analysisStatus, appUpdateInterval, canIp, compress,
            conServerIp, conServerUrl, dispatch, eventNotSend, eventPriority, httpTimeout, sessionInterval};

    public final Map<String, Object> onlineConfiguration = new ConcurrentHashMap<String, Object>();
    /**
     * volatile so that isReady on another thread sees the latest stamp; its starting value of 0
     * makes isReady true at once.
     */
    public volatile long updateTime = 0L;
    public final ConcurrentLinkedQueue<AppInfo> otherApps = new ConcurrentLinkedQueue<AppInfo>();

    public boolean enabled = true;
    public boolean onlineConfigEnabled = true;
    public boolean userActionEnabled = false;
    public boolean plainTextMode = false;
    public int serverSendPolicy = -1; // -1 由本地设置决定
    public long installedAppsTime = 0L;
    public long appUsageTime = 0L;

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two configs cannot interleave their resets and applies.
     */
    public synchronized void applyConfig(JSONObject root) {
        for (ConfigItem item : items) {
            // Resetting first means any key left out of the new config falls back to its default
            // instead of keeping the old value.
            item.reset();
        }
        // The raw map is replaced as a whole, so keys from the previous config disappear.
        onlineConfiguration.clear();
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = root.opt(key);
            onlineConfiguration.put(key, value);
            List<String> values = new ArrayList<String>();
            if (value instanceof JSONArray) {
                // Each array element becomes a string through optString. For example, key K with
                // ["1","2"] calls apply(K,"1") and then apply(K,"2"), so items see the values in
                // array order.
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    values.add(((JSONArray) value).optString(i));
                }
            } else {
                // Other values are turned into strings: the number 5 becomes "5", a nested object
                // becomes its JSON text, and JSONObject.NULL becomes the text null.
                values.add(String.valueOf(value));
            }
            for (ConfigItem item : items) {
                if (item.accepts(key)) {
                    for (String v : values) {
                        item.apply(key, v);
                    }
                }
            }
        }
        updateTime = System.currentTimeMillis();
    }

    /** 距上次更新已过 AppUpdateInterval 分钟。 */
    public boolean isReady() {
        // The interval is in minutes, so 30 means 1,800,000 ms since the last applyConfig.
        return System.currentTimeMillis() - updateTime >= appUpdateInterval.getInterval() * 60000L;
    }

    public Object getOnlineConfiguration(String key) {
        return onlineConfiguration.get(key);
    }

    public long getOnlineConfigurationUpdateTimeInMills() {
        return updateTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOnlineConfigEnabled() {
        return onlineConfigEnabled;
    }

    public boolean isUserActionEnabled() {
        return userActionEnabled;
    }

    public EventLevel getEventLevel(String category, String action) {
        return eventPriority.levelFor(category, action);
    }

    public boolean isEventEnabled(String category, String action, double value) {
        return eventNotSend.shouldSend(category, action, value);
    }

    public int getReportThreshold(EventLevel level) {
        return dispatch.getPrio(level);
    }

    public boolean readyForReport(EventLevel level) {
        return dispatch.getFlag(level);
    }

    public boolean shouldCompress(int count) {
        return compress.shouldCompress(count);
    }

    /** CanIp：上报时随机选用服务器组（ConfigServerIp）中的一个。 */
    public boolean isCompressionEnabled() {
        return canIp.getEnabled();
    }

    public boolean isPlainTextMode() {
        return plainTextMode;
    }

    public boolean isAnalysisEnabled() {
        return analysisStatus.getEnabled();
    }

    /** 上报时是否附带详细的设备信息。 */
    public boolean isAppInfoEnabled() {
        return additionLog.getEnabled();
    }

    public int getServerSendPolicy() {
        return serverSendPolicy;
    }

    public int getSessionTimeout() {
        return sessionInterval.getInterval();
    }

    /**
     * Connect and read timeouts both come from the same HttpTimeout item.
     */
    public int getConnectTimeout() {
        return httpTimeout.getTimeout();
    }

    public int getReadTimeout() {
        return httpTimeout.getTimeout();
    }

    public String getUserAgent() {
        // Falls back to Android when the http.agent system property is unset.
        return System.getProperty("http.agent", "Android");
    }

    public String getContentType() {
        return "text/plain; charset=UTF-8";
    }

    public String getReaperServer() {
        return "https://reaper.example";
    }

    public String getConfigServer() {
        return conServerUrl.getUrl();
    }

    public boolean isCustomServerEnabled() {
        return true;
    }

    public String[] getReaperServers() {
        return Compressor.configServerIps;
    }

    public boolean shouldTrackInstalledApps() {
        // 24 hours is 86,400,000 ms. installedAppsTime lives in memory and is 0 at start, so the
        // first check in each process is true.
        return System.currentTimeMillis() - installedAppsTime >= 24 * 3600 * 1000L;
    }

    public void updateTrackInstalledAppTime() {
        installedAppsTime = System.currentTimeMillis();
    }

    public boolean canTrackAppUsage() {
        // 12 hours is 43,200,000 ms, the same span AppUsageTask reads. The stamp lives in memory
        // only, so this also starts out due.
        return System.currentTimeMillis() - appUsageTime >= 12 * 3600 * 1000L;
    }

    public void markAppUsageTracked() {
        appUsageTime = System.currentTimeMillis();
    }

    /** 要代为上报数据的其他应用。 */
    public ConcurrentLinkedQueue<AppInfo> getOtherApps() {
        return otherApps;
    }

    /** 代为上报的数据文件先移到这里（以分隔符结尾）。 */
    public String getLocalDataPath() {
        // Before SdkSettings.init there is no context, so the result is null and callers must
        // handle that.
        if (SdkSettings.getInstance().getContext() == null) {
            return null;
        }
        File dir = new File(SdkSettings.getInstance().getContext().getFilesDir(), "reaper_other");
        // mkdirs creates the reaper_other folder under the app's files dir when it is missing. The
        // trailing separator lets callers append a file name directly.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
