/*
 * Wraps commons-codec Hex: for example, the bytes {0x0a, 0xff} become "0aff". The private
 * constructor prevents instances.
 */
package com.lenovo.lsf.common;

import org.apache.commons.codec.binary.Hex;

/**
 * Hex text of a byte array, two lower-case digits a byte (the lock file names and the PID digests).
 */
public class HexString {

    private HexString() { }

    public static String toString(byte[] bytes) {
        return Hex.encodeHexString(bytes);
    }
}
