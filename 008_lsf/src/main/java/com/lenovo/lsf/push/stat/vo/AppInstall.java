/*
 * A plain record of one install, download or upgrade outcome: public fields set directly plus
 * matching getters, with no checks on the values.
 */
package com.lenovo.lsf.push.stat.vo;

/**
 * The result of an install, download or engine upgrade that a message started.
 */
public class AppInstall {
    public String messageFBID;
    public String packageName;
    public String currentVersion;
    public String targetVersion;
    public String result;

    public String getMessageFBID() {
        return messageFBID;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getResult() {
        return result;
    }
}
