/*
 * A plain record of device identity for the statistics report, filled field by field by
 * DeviceDataImpl.getDevice and read back through its getters. The same AppInfo type describes both
 * this app and the engine app.
 */
package com.lenovo.lsf.push.stat.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The static facts of the device that the statistics report carries.
 */
public class Device {
    /** Name, code and package of an app version. */
    public static class AppInfo {
        public String verName;
        public String verCode;
        public String pkgName;

        public String getVerName() {
            return verName;
        }

        public String getVerCode() {
            return verCode;
        }

        public String getPkgName() {
            return pkgName;
        }
    }

    public String deviceModel;
    public String deviceOSVer;
    public String deviceCustVer;
    public String mac;
    public String osName;
    public String sn;
    public AppInfo appInfo;
    public AppInfo channelInfo;
    /**
     * Starts as an empty list, so a builder can add one DeviceID per SIM without creating it
     * first; the getter returns this list itself.
     */
    public List<DeviceID> deviceIDs = new ArrayList<DeviceID>();

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceOSVer() {
        return deviceOSVer;
    }

    public String getDeviceCustVer() {
        return deviceCustVer;
    }

    public String getMac() {
        return mac;
    }

    public String getOsName() {
        return osName;
    }

    public String getSn() {
        return sn;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AppInfo getChannelInfo() {
        return channelInfo;
    }

    public List<DeviceID> getDeviceIDs() {
        return deviceIDs;
    }
}
