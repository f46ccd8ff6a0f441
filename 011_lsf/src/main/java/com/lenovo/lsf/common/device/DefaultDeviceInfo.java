/*
 * Reads device data straight from the platform TelephonyManager and Build fields and covers only
 * the first card slot. It ends the failover chain by passing null to the base. The cell location
 * is captured once, in the constructor.
 */
package com.lenovo.lsf.common.device;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

public class DefaultDeviceInfo extends AbstractDeviceInfo {

    TelephonyManager tm = null;

    CellLocation cl = null;

    public DefaultDeviceInfo(Context ctx) {
        super(null);
        // Without a context, tm stays null, so every slot reports unknown values.
        if (ctx != null) {
            tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            cl = tm.getCellLocation();
        }
    }

    // ///////////////////////////////////////////
    // //////Get base device informations////////
    // ///////////////////////////////////////////

    @Override
    public String getPhoneModel() {
        return Build.MODEL;
    }

    @Override
    public String getSWVersion() {
        return Build.DISPLAY;
    }

    @Override
    public boolean isCDMANetwork(int idx) {
        // Uses the phone type reported by the radio rather than the cached cell location, and
        // ignores idx.
        return (tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA);
    }

    @Override
    protected CellLocation getCellLocation(int idx) {
        // Only slot 0 is served; slot 1 stays unknown throughout.
        if (idx == 0 && tm != null) {
            return cl;
        }
        return null;
    }

    // ///////////////////////////////////////////
    // ///Get original device informations//////
    // ///////////////////////////////////////////

    @Override
    protected String getDeviceId(int idx) {
        if (idx == 0 && tm != null) {
            return tm.getDeviceId();
        }
        return Unknown.STRING;
    }

    @Override
    protected String getSubscriberId(int idx) {
        if (idx == 0 && tm != null) {
            return tm.getSubscriberId();
        }
        return Unknown.STRING;
    }

    @Override
    protected String getSMSCentor(int idx) {
        // The SMS center is never known here, and with no failover behind this class, getSMC
        // returns null.
        return Unknown.STRING;
    }

    @Override
    protected String getNetworkOperator(int idx) {
        if (idx == 0 && tm != null) {
            return tm.getNetworkOperator();
        }
        return Unknown.STRING;
    }
}
