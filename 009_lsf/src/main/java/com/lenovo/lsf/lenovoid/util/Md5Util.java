/*
 * Computes the MD5 digest of a string and returns it as uppercase hexadecimal, through a lazily
 * created shared instance.
 */
package com.lenovo.lsf.lenovoid.util;

import java.security.MessageDigest;

public final class Md5Util {
    /**
     * Index n holds the hex character for the nibble value n.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static Md5Util instance = null;
    private final String algorithm = "MD5";

    private Md5Util() {
    }

    public static Md5Util getInstance() {
        if (instance == null) {
            instance = new Md5Util();
        }
        return instance;
    }

    /**
     * Returns null for null input and an empty string if hashing fails. Otherwise it returns 32
     * characters, two for each of the 16 digest bytes.
     */
    public final String md5(String src) {
        if (src == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(this.algorithm);
            digest.update(src.getBytes());
            byte[] byteDigest = digest.digest();
            StringBuilder sb = new StringBuilder(byteDigest.length * 2);
            for (int i = 0; i < byteDigest.length; i++) {
                // Each byte is split into its high and low nibble, and the mask removes sign
                // extension: byte -85 (0xAB) gives -6 & 15 = 10, so 'A', then 11, so 'B'.
                sb.append(HEX_DIGITS[(byteDigest[i] >> 4) & 15]).append(HEX_DIGITS[byteDigest[i] & 15]);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
