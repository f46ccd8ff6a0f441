/*
 * Plain mutable record of an app whose data is reported on its behalf; every field is public and
 * has a getter, and every field except reportType also has a setter. isGame and getGameId both
 * read label, so changing the label changes whether the app counts as a game. toString lists every
 * field except reportType.
 */
package com.lenovo.lps.reaper.sdk.info;

/**
 * 代为上报数据的另一个应用：appKey、包名、渠道、标签、版本、平台和数据目录。
 * 标签不为空的是游戏，标签即游戏ID。reportType 为 0 时只报非页面事件，1 时只报页面事件，其他值都报。
 */
public class AppInfo {
    public String appKey;
    public String packageName;
    public String channel;
    public String label;
    public String versionName;
    public int versionCode;
    public int platform;
    public String dataPath;
    public boolean standAlone;
    /**
     * Starts at -1, which matches neither 0 nor 1, so an instance reports both page and non-page
     * events unless the public field is assigned directly.
     */
    public int reportType = -1;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public boolean isStandAlone() {
        return standAlone;
    }

    public void setStandAlone(boolean standAlone) {
        this.standAlone = standAlone;
    }

    public boolean isGame() {
        // Null and the empty string both count as not a game; a label of a single space counts as
        // a game.
        return label != null && label.length() > 0;
    }

    public String getGameId() {
        // Returns label unchanged, so the result is null or empty whenever isGame is false.
        return label;
    }

    public int getReportType() {
        return reportType;
    }

    @Override
    public String toString() {
        return "AppInfo [appKey=" + appKey + ", packageName=" + packageName + ", channel=" + channel + ", label="
                + label + ", versionName=" + versionName + ", versionCode=" + versionCode + ", platform=" + platform
                + ", dataPath=" + dataPath + ", standAlone=" + standAlone + "]";
    }
}
