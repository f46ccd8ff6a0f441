/*
 * Static one-line wrappers, so the advertise code goes through one class for the time, hashing,
 * network state and the device id; the last two only forward to NetworkUtil and DeviceInfoUtil.
 */
package com.lenovo.lsf.lenovoid.advertise;

import android.content.Context;

import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Helpers of the advertise code: the current time that ad start and end times are compared with,
 * the MD5 that signs ad requests, and the device's network and id.
 */
public class ToolApi {

    /** Milliseconds since 1970-01-01 UTC. */
    public static long getUTCCurrentMillis() {
        // Read from the device clock, so a clock that is set wrong moves every ad window
        // comparison with it.
        return System.currentTimeMillis();
    }

    /** The MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits. */
    public static String md5UTF8(String text) {
        // commons-codec's md5Hex(String) hashes the string's UTF-8 bytes, which is why no charset
        // is named here.
        return DigestUtils.md5Hex(text);
    }

    public static boolean hasNetwork(Context context) {
        return NetworkUtil.hasNetwork(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfoUtil.getDeviceId(context);
    }

    private ToolApi() {
    }
}
