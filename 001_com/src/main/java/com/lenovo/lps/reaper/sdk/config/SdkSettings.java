/*
 * Holds the SDK's settings in one shared instance. init must run first, since it sets the context
 * and PrefsStore that most getters use, and it fills the app fields from the package and its
 * meta-data. Most getters read fields or system values live on each call. sendPolicy, uuid and the
 * last report time are stored as strings in prefs, while the flush time lives only in memory.
 * Server addresses come from the owned ServerConfig, and DeviceInfo is filled from this object
 * through both interfaces.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.DeviceInfo;
import com.lenovo.lps.reaper.sdk.device.PrefsStore;

import java.net.URI;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 本地设置：应用（token、渠道、版本、用户ID）、设备信息、上报策略与间隔、服务器地址。
 * init 时从应用的 meta-data 读取 lenovo:applicationToken、lenovo:channel 以及自定义服务器
 * （见 ServerConfig）；上报时间、发送策略和 uuid 保存在 PrefsStore 中。
 * IMEI、IMSI、MAC、序列号、电话号码等自 Android 10 起普通应用无法读取，记为空串。
 */
public final class SdkSettings implements DeviceConfig, AppConfig {
    /**
     * public static and not final; every caller shares this one instance.
     */
    public static SdkSettings instance = new SdkSettings();

    public Context context;
    public PrefsStore prefs;
    public final ServerConfig serverConfig = new ServerConfig();

    public String appToken;
    /**
     * Stays All unless meta-data carries a channel, and a channel set before init is overwritten
     * when meta-data has one.
     */
    public String channel = "All";
    public String appVersionName;
    public int appVersionCode;
    public String userId;
    public String userIdClass;
    public String deviceId;
    /**
     * Describes the ANDROID_ID fallback of getDeviceId. setDeviceId leaves it unchanged, while
     * UserInfoManager sets the id and type together.
     */
    public String deviceIdType = "androidid";
    public String assignedDeviceId;
    public boolean assignedDeviceIdRead = false;

    public int sendPolicy = 0; // 0 实时，1 启动时发送，2 按间隔发送
    /**
     * Ten minutes, 600,000 ms; flushes are one minute apart, 60,000 ms.
     */
    public long reportInterval = 10 * 60 * 1000L;
    public long flushIntervalMs = 60 * 1000L;
    public long lastFlushTime = 0L;
    public int batchSize = 10;
    public int maxEvents = 10000;
    /**
     * Two-slot arrays. The getters return these arrays themselves, so a caller that writes into
     * them changes the settings.
     */
    public int[] maxEventsPerPacket = {300, 300};
    public int[] levelCapacities = {1000, 1000};
    public int retryCount = 3;
    public int retryDelay = 1000;

    public boolean sendSuspended = false;
    public boolean screenOffTrafficBlocked = false;
    public boolean trackingAllowed = true;
    public boolean initialEventEnabled = true;
    public boolean debugMode = false;
    public boolean policyTask = false;
    public boolean shenqiDb = false;
    public boolean readAssignedDeviceIdEnabled = true;

    public static SdkSettings getInstance() {
        return instance;
    }

    /**
     * init and getUuid share this object's lock, so uuid generation waits for a running init.
     */
    public synchronized void init(Context context) {
        this.context = context;
        prefs = new PrefsStore(context);
        // prefs must exist before this read. The policy is stored as text, and a non-numeric value
        // makes parseInt throw out of init.
        sendPolicy = Integer.parseInt(prefs.getString("sendPolicy", String.valueOf(sendPolicy)));
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                // A token set before init wins over meta-data.
                if (appToken == null) {
                    appToken = metaData.getString("lenovo:applicationToken");
                }
                if (metaData.getString("lenovo:channel") != null) {
                    channel = metaData.getString("lenovo:channel");
                }
            }
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The version code is only taken together with the name, so a name set earlier leaves
            // the code at its current value, which is 0 if never set.
            if (appVersionName == null) {
                appVersionName = pi.versionName;
                appVersionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 没有包信息时保留已设置的值
        }
        // Runs even when the package lookup failed, so custom servers load in either case.
        serverConfig.loadCustomServers(context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setAppChannel(String channel) {
        this.channel = channel;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIdClass() {
        return userIdClass;
    }

    public void setUserId(String userId, String userIdClass) {
        this.userId = userId;
        this.userIdClass = userIdClass;
    }

    public String getPackageName() {
        // Needs init first: context is null before it, and this call would throw.
        return context.getPackageName();
    }

    /**
     * loadLabel's CharSequence goes through String.valueOf, so a null label becomes the text null.
     */
    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        // This object serves as both DeviceConfig and AppConfig, so the info reflects the current
        // field values.
        info.resetDeviceInfo(this);
        info.resetAppInfo(this);
        return info;
    }

    public String getDeviceId() {
        // An id set by setDeviceId or UserInfoManager wins; otherwise ANDROID_ID is read from
        // secure settings on each call.
        return deviceId != null ? deviceId : getAndroidId();
    }

    public String getDeviceIdType() {
        return deviceIdType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceIdAssignedByServer() {
        return assignedDeviceId;
    }

    /** 系统设置中的优先，其次是 sd 卡上的。 */
    public void setAssignedDeviceId(String systemDeviceId, String sdcardDeviceId) {
        // Null when both sources are null.
        assignedDeviceId = systemDeviceId != null ? systemDeviceId : sdcardDeviceId;
    }

    public void onAssignedDeviceIdRead() {
        assignedDeviceIdRead = true;
    }

    public boolean isReadAssignedDeviceIdEnabled() {
        return readAssignedDeviceIdEnabled;
    }

    public boolean hasExternalStoragePermission() {
        // Checks the permission for the calling process or this app, and is true only when it is
        // granted.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isZukDevice() {
        // Compares Build.MANUFACTURER with a fixed name, ignoring case, so any letter case
        // matches.
        return "ZUK".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, in the current orientation, for example 1080*2340 in portrait.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public String getCpuInfo() {
        return Build.HARDWARE;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getCarrierName() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public String getImei() {
        return "";
    }

    public String getImei1() {
        return "";
    }

    public String getImsi2() {
        return "";
    }

    public String getSubscriberId() {
        return "";
    }

    public String getMacAddress() {
        return "";
    }

    public String getSerialNumber() {
        return "";
    }

    public String getPadSn() {
        return "";
    }

    public String getDeviceNumber() {
        return "";
    }

    public String getIpAddress() {
        return "";
    }

    public String getDomain() {
        return "";
    }

    public String getLocation() {
        return "";
    }

    public String getPlatform() {
        return "Android";
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getSdkVersion() {
        return "3.0.0";
    }

    public String getProtocolVersion() {
        return "3";
    }

    public String getProductId() {
        return Build.PRODUCT;
    }

    /** 本应用安装后第一次用到时生成，之后保持不变。 */
    public synchronized String getUuid() {
        // Synchronized so that two first calls cannot each make and store a different id; once
        // stored, the same value is returned on every later call.
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.putString("uuid", uuid);
        }
        return uuid;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public long getLastReportTime() {
        // Defaults to 0 when nothing was ever reported, so any time elapsed since it is huge until
        // the first report is recorded.
        return Long.parseLong(prefs.getString("lastReportTime", "0"));
    }

    public void updateLastReportTime() {
        // Stored as text to match the parse in getLastReportTime, and kept across restarts.
        prefs.putString("lastReportTime", String.valueOf(System.currentTimeMillis()));
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public long getLastFlushTime() {
        return lastFlushTime;
    }

    public long getFlushIntervalMs() {
        return flushIntervalMs;
    }

    public void onEventsFlushed() {
        // Kept in memory only, so it starts again at 0 in every process.
        lastFlushTime = System.currentTimeMillis();
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getMaxEvents() {
        return maxEvents;
    }

    public int[] getMaxEventsPerPacket() {
        return maxEventsPerPacket;
    }

    public int[] getLevelCapacities() {
        return levelCapacities;
    }

    public int getSendPolicy() {
        return sendPolicy;
    }

    public void saveSendPolicy(int policy) {
        sendPolicy = policy;
        // Persisted so the next init reads the same policy back.
        prefs.putString("sendPolicy", String.valueOf(policy));
    }

    public boolean isSendSuspended() {
        return sendSuspended;
    }

    public boolean isScreenOffTrafficBlocked() {
        return screenOffTrafficBlocked;
    }

    public boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills in importance for this process. Only IMPORTANCE_FOREGROUND counts, so visible or
        // service states give false.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** 关闭数据上报（disableReport）后不再发送。 */
    public boolean isUploadDisabled() {
        return !AnalyticsTracker.getInstance().isPermitReportData();
    }

    public boolean isTrackingAllowed() {
        return trackingAllowed;
    }

    public boolean isInitialEventEnabled() {
        return initialEventEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isPolicyTask() {
        return policyTask;
    }

    public boolean useShenqiDb() {
        return shenqiDb;
    }

    public String getOnlineConfigUrl() {
        return serverConfig.getConfigUrl();
    }

    public String getDeviceIdSyncUrl() {
        return serverConfig.getDidSyncUrl();
    }

    public String getAnalysisUrl() {
        return serverConfig.getStatisUrl();
    }

    public URI getPlainUri() {
        return serverConfig.getPostUri();
    }

    public URI getCompressedUri() {
        return serverConfig.getReportUri();
    }

    public URI getAltPlainUri() {
        return serverConfig.getRandomPostUri();
    }

    public URI getAltCompressedUri() {
        return serverConfig.getRandomReportUri();
    }

    /** 事件上报改发到这个服务器（本机测试服务器等）。 */
    public void setLocalServerUrl(String url) {
        // Goes straight to serverConfig, which also answers all the URL and URI getters above.
        serverConfig.setCustomServer(url);
    }
}
