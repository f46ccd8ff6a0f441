/*
 * Gets the software version from /etc/version.conf and the IMSI and SMS center number per slot
 * through reflective telephony calls. It leaves IMEI, operator and all cell data unknown, so the
 * base class takes them from the failover. Each reflective call swallows its exceptions and yields
 * the unknown value instead.
 */
package com.lenovo.lsf.common.device;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.lenovo.lsf.common.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Leos原生字段<br>
 * 1. (/etc/version.conf) 获取 build_number 字段或 buildnumber 字段version<br>
 * 2. 获取 IMSI: (PHONE_SERVICE) getSubscriberId(int subId)</br>
 * 3. 获取IMEI: 无</br>
 * 4. 获取 SM 中心号码: 1) SmsManager.getDefault(): getSmscOnIcc()</br>
 * 2) SmsManager.getDefault(): getSmscOnIcc(int subId)</br>
 */
public class LeosDeviceInfo extends AbstractDeviceInfo {

    private TelephonyManager tm = null;

    public LeosDeviceInfo(Context ctx, DeviceInfo di) {
        super(di);
        tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getSWVersion() {
        // Tries the key build_number, then buildnumber; an empty result from both hands the
        // version to the failover, or null.
        String softVerison = getVersion("build_number");

        if ("".equals(softVerison)) {
            softVerison = getVersion("buildnumber");
        }
        if ("".equals(softVerison)) {
            return super.getSWVersion();
        }
        return softVerison;
    }

    /**
     * Returns the text after the first comma on the first line containing key, so build_number,ABC
     * gives ABC. A line without a comma is returned whole, because indexOf gives -1. A missing
     * file, no match or an IOException yields the empty string.
     */
    private String getVersion(String key) {
        File f = new File("/etc/version.conf");
        if (f.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/etc/version.conf"),
                        1024);
                String line = "";
                try {
                    while ((line = reader.readLine()) != null) {
                        if (line.indexOf(key) != -1) {
                            line = line.substring(line.indexOf(',') + 1, line.length());
                            return line;
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return "";
    }

    @Override
    protected CellLocation getCellLocation(int idx) {
        // No cell location means every cell getter defers to the failover.
        return null;
    }

    @Override
    protected String getDeviceId(int idx) {
        return Unknown.STRING;
    }

    @Override
    protected String getSubscriberId(int idx) {
        try {
            // Calls the int-slot overload of getSubscriberId reflectively; any failure reports the
            // IMSI as unknown.
            return (String) ReflectUtils.invoke(tm, "getSubscriberId", new Class[] { int.class },
                    idx);
        } catch (Exception e) {
            return Unknown.STRING;
        }
    }

    @Override
    protected String getSMSCentor(int idx) {
        String smsc = Unknown.STRING;
        // Only the first slot tries the no-argument getSmscOnIcc on the default SmsManager.
        if (idx == CardSlot.FIRST) {
            if (ReflectUtils.hasMethod(SmsManager.class, "getSmscOnIcc")) {
                try {
                    final SmsManager smsManager = SmsManager.getDefault();
                    final Method method = smsManager.getClass().getMethod("getSmscOnIcc");
                    smsc = (String) method.invoke(smsManager);
                } catch (Exception e) {

                }
            }
        }
        // A null or empty result, or any other slot, falls back to getSmscOnIcc(int) with the slot
        // index. An empty string left after that is returned as is and is not replaced from the
        // failover.
        if (smsc == Unknown.STRING || smsc.length() == 0) {
            try {
                Class<?> tmex = Class.forName("android.telephony.SmsManager");
                Method tmexMethod = tmex.getMethod("getDefault");
                Object object = tmexMethod.invoke(tmex);
                Method method = object.getClass().getMethod("getSmscOnIcc", int.class);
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
