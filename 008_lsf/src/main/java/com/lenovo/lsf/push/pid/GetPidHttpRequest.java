/*
 * Registers the device with the account server to obtain a new pid and password. execute finds the
 * server through PsServerInfo and posts a generated password with device descriptors: IMEI, serial
 * number, MAC, language, model and an optional IMSI. It then parses the form-encoded reply into
 * pid and password, which the getters expose. The helper methods fall back to "unknown" when a
 * device property can't be read. On some builds the serial number comes from a broadcast
 * round-trip that can block the caller for up to 20 seconds.
 */
package com.lenovo.lsf.push.pid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lsf.common.Device;
import com.lenovo.lsf.common.HexString;
import com.lenovo.lsf.common.HttpUtil;
import com.lenovo.lsf.common.MultiSIMDeviceInfo;
import com.lenovo.lsf.lds.PsServerInfo;
import com.lenovo.lsf.push.log.PushLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

public class GetPidHttpRequest {
    private static final String RESPONSE_KEY_PID = "pid";
    private static final String RESPONSE_KEY_PASSWORD = "password";

    /**
     * Serial number from the broadcast reply, shared by all instances and guarded by snLock; the
     * empty string means no reply has been cached yet.
     */
    private volatile static String snFor2x07 = "";
    private static Object snLock = new Object();
    private static final String ACTION_RETURN_SN = "android.action.lenovo.RETURN_SN";
    private static final String ACTION_GET_SN = "android.action.lenovo.GET_SN";
    /**
     * Longest wait in milliseconds for a single SN reply.
     */
    private static final long TIME_OUT_WAIT_FOR_RETURN = 20 * 1000;

    private static final String VALUE_UNKNOWN = "unknown";

    private Context context = null;

    /**
     * Set by execute from the server reply, not from the generated password.
     */
    private volatile String password = null;
    private volatile String pid = null;

    public GetPidHttpRequest(Context context){
        this.context = context;
    }

    /**
     * Returns true only when the server address is known, the reply is non-empty and it holds both
     * a pid and a password key; pid and password can still be set from a reply that lacks the
     * other key.
     */
    public boolean execute() {
        boolean success = false;

        final String functionTag = "GetPidHttpRequest.execute";

        String host = PsServerInfo.queryServerUrl(this.context, ServiceID.getUssSid(this.context));

        PushLog.d(this.context, functionTag, "get pid service: " + host);

         //get pid
         String url = null;
         String data = null;
         if(!TextUtils.isEmpty(host)) {
             url = host + "accounts/1.2/pid/new" + "?deviceidtype=" + Device.getDeviceidType(this.context) +
                     "&deviceid=" + Device.getDeviceId(this.context);
             PushLog.d(this.context, functionTag, "devicetype: " + Device.getDeviceidType(this.context) + " deviceid: " + Device.getDeviceId(this.context));
             // Form body; the generated password goes only into this request, and the server's
             // reply decides the stored password.
             data = "password="
                     + generatePassword(this.context)
                     + "&lang=" + Device.getLanguage(this.context)
                     + "&devicecategory=" + Device.getCategory(this.context)
                     + "&devicevendor=" + Device.getManufacture(this.context)
                     + "&devicefamily=" + Device.getFamily(this.context)
                     + "&devicemodel=" + Device.getModel(this.context)
                     + "&source=" + Device.getSource(this.context)
                     + "&deviceimei=" + getImeiForMutSim(this.context)
                     + "&devicesn=" + getSn(this.context)
                     + "&devicemac=" + getMac(this.context);
             // imsi is appended only when the subscriber id can be read.
             String subIMSI = Device.getSubscriberId(this.context);
             if(!TextUtils.isEmpty(subIMSI)){
                 data = data + "&" + "imsi="+subIMSI;
             }

             String responseCode = HttpUtil.httpPost(this.context, url, data, null);
             PushLog.d(this.context, functionTag, "response received=" + !TextUtils.isEmpty(responseCode));

             if(!TextUtils.isEmpty(responseCode)){
                 HashMap<String, String> result = parseParams(responseCode);
                 this.pid = result.get(RESPONSE_KEY_PID);
                 this.password = result.get(RESPONSE_KEY_PASSWORD);
                 if(this.pid != null && this.password != null){
                     success = true;
                 }
             }
        }

        return success;
    }

    /**
     * Splits the reply on "&" and then on "="; parts that do not give exactly two pieces are
     * dropped and a repeated key keeps its last value, e.g. "pid=1&password=a=b&x" yields only
     * pid=1.
     */
    protected HashMap<String, String> parseParams(String pidJson){
        String[] parts = pidJson.split("&");
        HashMap<String, String> map = new HashMap<String, String>();
        for(String item : parts){
            String[] array = item.split("=");
            if(array.length == 2){
                map.put(array[0], array[1]);
            }
        }

        return map;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPid() {
        return this.pid;
    }

    /**
     * The result is the 32-character dashless random UUID followed by the first 16 characters of
     * an MD5 hex over a mix: characters 0-6 of the hex MD5 of the device id, then the random
     * string, then characters 7-14 of that hash. digest() resets the MessageDigest, so the second
     * update starts from empty; returns null if MD5 is unavailable.
     */
    private static String generatePassword(Context context){
        String randString = UUID.randomUUID().toString().replaceAll("-", "");
        MessageDigest md5Digest = null;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        md5Digest.update(Device.getDeviceId(context).getBytes());
        String deviceIDMD5 = HexString.toString(md5Digest.digest());

        String mixString = deviceIDMD5.substring(0, 7) + randString
                + deviceIDMD5.subSequence(7, 15);

        md5Digest.update(mixString.getBytes());
        String mixMD5 = HexString.toString(md5Digest.digest());
        String secondPart = mixMD5.substring(0, 16);
        return randString + secondPart;
    }

    /**
     * Joins the device serial and the pad serial as "device_pad" when both exist, e.g. "S1" and
     * "P9" give "S1_P9", else uses whichever exists, else "unknown".
     */
    private static String getSn(Context context) {
        String devSN = VALUE_UNKNOWN;
        try {

            String deviceSN = Device.getSerialNumber(context);

            // On builds whose display string contains either marker, the device serial comes from
            // the broadcast query instead of Device.
            if (Build.DISPLAY != null && (Build.DISPLAY.contains("A2107") || Build.DISPLAY.contains("A2207"))) {
                deviceSN = getSnFor2x07(context);
            }

            String padSN = Device.getSerialNumberForPad();

            if (padSN != null) {
                if (deviceSN != null)
                    devSN = (deviceSN + "_" + padSN);
                else
                    devSN = padSN;
            } else if (null != deviceSN) {
                devSN = deviceSN;
            }
        } catch (RuntimeException e) {
           devSN = VALUE_UNKNOWN;
        }

        return devSN;
    }

    /**
     * Broadcasts ACTION_GET_SN and waits on snLock until the receiver stores the SN extra and
     * notifies, or the timeout passes; the receiver is registered only while waiting. The cached
     * value, possibly still empty, is returned, and once it is non-empty later calls return it
     * without broadcasting.
     */
    private static String getSnFor2x07(Context context) {
        BroadcastReceiver snReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_RETURN_SN)) {
                    synchronized (snLock) {
                        snFor2x07 = intent.getStringExtra("SN");
                        // Wakes the caller blocked in snLock.wait below.
                        snLock.notifyAll();
                    }
                }
            }
        };

        synchronized (snLock) {
            if (snFor2x07.length() == 0) {
                IntentFilter filter = new IntentFilter(ACTION_RETURN_SN);
                context.registerReceiver(snReceiver, filter);
                Intent intent2 = new Intent(ACTION_GET_SN);
                context.sendBroadcast(intent2);
                boolean gotit = false;
                // An interrupt restarts the wait with the full timeout; only a notify or timeout
                // ends the loop.
                while (!gotit) {
                    try {
                        snLock.wait(TIME_OUT_WAIT_FOR_RETURN);
                        gotit = true;
                    } catch (InterruptedException e) {

                    }
                }
                context.unregisterReceiver(snReceiver);
            }
        }
        return snFor2x07;
    }

    /**
     * Falls back to "unknown" when the address is empty or reading it throws.
     */
    private static String getMac(Context context) {
        String mac = VALUE_UNKNOWN;
        try {
            String tmp = Device.getMacAddr(context);
            if (!TextUtils.isEmpty(tmp)) {
                mac = tmp;
            }
        } catch (RuntimeException e) {
        }

        return mac;

    }

    /**
     * Reads IMEIs for slots 0 and 1 and drops the second when it equals the first: "A" and "B"
     * give "A_B", "A" and "A" give "A", and neither gives "unknown", as does any RuntimeException.
     */
    private static String getImeiForMutSim(Context context) {
        String ret = "unknown";
        try {
            String imei1 = MultiSIMDeviceInfo.getInstance(context).getIMEI(0);

            String imei2 = MultiSIMDeviceInfo.getInstance(context).getIMEI(1);

            if (imei1 == null)
                imei1 = "";

            if (imei2 == null || imei2.equals(imei1))
                imei2 = "";

            if (imei1.length() > 0 && imei2.length() > 0) {
                ret = (imei1 + "_" + imei2);
            } else if (imei1.length() > 0) {
                ret = (imei1);
            } else if (imei2.length() > 0) {
                ret = (imei2);
            }
        } catch (RuntimeException e) {

        }

        return ret;

    }
}
