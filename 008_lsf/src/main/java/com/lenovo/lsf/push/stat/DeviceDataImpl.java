/*
 * Gathers device and app identity for the statistics report. Each getter reads one value from the
 * platform or a shared helper, and getDevice calls them all to fill a Device record with two app
 * descriptions and one entry per SIM slot that has an IMEI. A single lazily created instance
 * serves the process and holds no state, so every result reflects the moment of the call.
 */
package com.lenovo.lsf.push.stat;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lenovo.lsf.common.MultiSIMDeviceInfo;
import com.lenovo.lsf.push.pid.SharedPidDataStore;
import com.lenovo.lsf.push.stat.vo.Device;
import com.lenovo.lsf.push.stat.vo.DeviceID;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushReg;

/**
 * The device and app identity values of the statistics report, read from the platform.
 */
public class DeviceDataImpl implements IDeviceData {
    private static IDeviceData instance = null;

    private DeviceDataImpl() {
    }

    /**
     * Returned as the IDeviceData interface, so callers depend only on that type.
     */
    public static synchronized IDeviceData getInstance() {
        if (instance == null) {
            instance = new DeviceDataImpl();
        }
        return instance;
    }

    @Override
    public String getDeviceModel(Context context) {
        return com.lenovo.lsf.common.Device.getModel(context);
    }

    @Override
    public String getOSVersion() {
        // The user-visible Android release string, for example "13".
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getCustomVersion() {
        // The build display id shown to users, reported as the custom version.
        return Build.DISPLAY;
    }

    /** This app. */
    @Override
    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    @Override
    public String getVerName(Context context) {
        // Null when the package is not installed.
        return AppUtil.getVersionName(context, getPackageName(context));
    }

    @Override
    public String getVerCode(Context context) {
        // Becomes "0" when the package is not installed, because AppUtil reports 0 in that case.
        return String.valueOf(AppUtil.getVersionCode(context, getPackageName(context)));
    }

    /** The app that runs the push engine. */
    @Override
    public String getAppPackageName(Context context) {
        // May differ from getPackageName when the engine runs in another app, which is why both
        // are reported.
        return PushReg.getEnginePkg(context);
    }

    @Override
    public String getAppVerName(Context context) {
        return AppUtil.getVersionName(context, getAppPackageName(context));
    }

    @Override
    public String getAppVerCode(Context context) {
        return String.valueOf(AppUtil.getVersionCode(context, getAppPackageName(context)));
    }

    @Override
    public String getIMEI(Context context, int cardNum) {
        return MultiSIMDeviceInfo.getInstance(context).getIMEI(cardNum);
    }

    @Override
    public String getPhoneType(Context context, int cardNum) {
        // Any unlisted type, PHONE_TYPE_NONE included, maps to "NONE".
        switch (MultiSIMDeviceInfo.getInstance(context).getPhoneType(cardNum)) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
            default:
                return "NONE";
        }
    }

    @Override
    public String getMAC(Context context) {
        return com.lenovo.lsf.common.Device.getMacAddr(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public String getSN() {
        // On newer Android versions this field reads as "unknown" unless the app has special
        // access.
        return Build.SERIAL;
    }

    @Override
    public Device getDevice(Context context) {
        Device dev = new Device();
        dev.deviceModel = getDeviceModel(context);
        dev.deviceOSVer = getOSVersion();
        dev.deviceCustVer = getCustomVersion();
        dev.mac = getMAC(context);
        dev.osName = com.lenovo.lsf.common.Device.getOsName(context);
        dev.sn = getSN();
        // appInfo describes this app and channelInfo the engine app; both are filled from the
        // getters above.
        dev.appInfo = new Device.AppInfo();
        dev.appInfo.pkgName = getPackageName(context);
        dev.appInfo.verName = getVerName(context);
        dev.appInfo.verCode = getVerCode(context);
        dev.channelInfo = new Device.AppInfo();
        dev.channelInfo.pkgName = getAppPackageName(context);
        dev.channelInfo.verName = getAppVerName(context);
        dev.channelInfo.verCode = getAppVerCode(context);
        // Only slots 0 and 1 are probed, and a slot whose IMEI is null is left out: a phone where
        // only slot 0 reports an IMEI yields one DeviceID with sim 0.
        for (int sim = 0; sim < 2; sim++) {
            String imei = getIMEI(context, sim);
            if (imei != null) {
                DeviceID id = new DeviceID();
                id.sim = sim;
                id.imei = imei;
                id.devStand = getPhoneType(context, sim);
                dev.deviceIDs.add(id);
            }
        }
        return dev;
    }

    @Override
    public String getPid(Context context) {
        // Takes the pid half of the stored pair; it is null when none has been stored.
        return SharedPidDataStore.getInstance(context).getPidAndPassword()[0];
    }
}
