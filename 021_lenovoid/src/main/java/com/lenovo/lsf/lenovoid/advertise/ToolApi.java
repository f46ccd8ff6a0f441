package com.lenovo.lsf.lenovoid.advertise;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Helpers of the advertise code: the current time that ad start and end times are compared with,
 * and the MD5 that signs ad requests.
 */
public class ToolApi {

    /** Milliseconds since 1970-01-01 UTC. */
    public static long getUTCCurrentMillis() {
        return System.currentTimeMillis();
    }

    /** The MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits. */
    public static String md5UTF8(String text) {
        return DigestUtils.md5Hex(text);
    }

    private ToolApi() {
    }
}
