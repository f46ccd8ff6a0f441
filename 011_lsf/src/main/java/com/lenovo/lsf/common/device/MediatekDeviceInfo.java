/*
 * Gets cell location, IMEI and IMSI per slot from slot-indexed reflective methods on
 * TelephonyManager. The SMS center comes from a vendor TelephonyManagerEx, with TelephonyManager
 * as a fallback. The network operator stays unknown, so GSM slots leave the system ID to the
 * failover.
 */
package com.lenovo.lsf.common.device;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import com.lenovo.lsf.common.ReflectUtils;

import java.lang.reflect.Method;

public class MediatekDeviceInfo extends AbstractDeviceInfo {

    private TelephonyManager tm = null;

    public MediatekDeviceInfo(Context ctx, DeviceInfo di) {
        super(di);
        tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    protected CellLocation getCellLocation(int idx) {
        // A null result leaves the slot's cell data unknown.
        return (CellLocation) ReflectUtils.invoke(tm, "getCellLocationGemini",
                new Class[] { int.class }, idx);
    }

    @Override
    protected String getDeviceId(int idx) {
        String imei = Unknown.STRING;
        try {
            // Exceptions are swallowed, keeping the IMEI null so that getIMEI asks the failover.
            imei = (String) ReflectUtils.invoke(tm, "getDeviceIdGemini",
                    new Class[] { int.class }, idx);
        } catch (Exception e) {
        }
        return imei;
    }

    @Override
    protected String getSubscriberId(int idx) {
        String imsi = Unknown.STRING;
        try {
            imsi = (String) ReflectUtils.invoke(tm, "getSubscriberIdGemini",
                    new Class[] { int.class }, idx);
        } catch (Exception e) {
        }
        return imsi;
    }

    @Override
    protected String getSMSCentor(int idx) {
        String smsc = Unknown.STRING;

        try {
            Class<?> tmex = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            // getDefault is static, so Method.invoke ignores the Class object passed as receiver.
            Method tmexMethod = tmex.getMethod("getDefault");
            Object object = tmexMethod.invoke(tmex);
            Method method = object.getClass().getMethod("getScAddress", int.class);
            smsc = (String) method.invoke(object, idx);
        } catch (Exception e) {

        }

        // Only a null or empty address from the vendor class leads to TelephonyManager's
        // getScAddress(int) with the same slot index.
        if (smsc == null || smsc.length() == 0) {
            try {
                Class<?> tmex = Class.forName("android.telephony.TelephonyManager");
                Method tmexMethod = tmex.getMethod("getDefault");
                Object object = tmexMethod.invoke(tmex);
                Method method = object.getClass().getMethod("getScAddress", int.class);
                smsc = (String) method.invoke(object, idx);
            } catch (Exception e) {

            }
        }

        return smsc;
    }

    @Override
    protected String getNetworkOperator(int idx) {
        return Unknown.STRING;
    }
}
