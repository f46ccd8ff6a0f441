/*
 * Turns text into a letters-only form and back again. The UTF-8 bytes are reordered and each byte
 * is written as two letters from A to P, after a fixed two-letter mark and a two-digit version.
 * For version 01, encode and decode are inverses. decode passes any text lacking the mark through
 * unchanged and rejects other versions.
 */
package com.lenovo.lsf.lds;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * LDS Encoder/Decoder V1
 */
public class LDSCodecV1 {

    private LDSCodecV1() { }

    private static final String MARK = "EM";
    private static final String VERSION = "01";

    /**
     * Encode the plain text with LDS V1
     * @param plain the plain text, returned as is if null or empty
     * @return String the encoded text
     * @throws UnsupportedEncodingException
     *         if a Java Virtual Machine does not support UTF-8
     */
    public static String encode(String plain) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        StringBuilder encodeBuffer = new StringBuilder();
        encodeBuffer.append(MARK).append(VERSION);

        byte[] bytes = plain.getBytes("UTF-8");
        int length = bytes.length;
        // Bytes are emitted from both ends inward: last, first, second-last, second, and so on.
        // For "abc" (0x61 0x62 0x63) this gives 0x63, then 0x61, then the middle 0x62 below,
        // encoded as "EM01GDGBGC".
        for (int i = 0; i < length / 2; i++) {
            appendByteChar(encodeBuffer, bytes[length - i - 1]);
            appendByteChar(encodeBuffer, bytes[i]);
        }
        if (length % 2 != 0) {
            appendByteChar(encodeBuffer, bytes[length / 2]);
        }

        return encodeBuffer.toString();
    }

    /**
     * Decode the text encoded with LDS V1
     * @param encode the text encoded with LDS V1
     * @return String the decode plain text
     * @throws UnsupportedEncodingException
     *         if a Java Virtual Machine does not support UTF-8, or the version is not supported
     */
    public static String decode(String encode) throws UnsupportedEncodingException {
        // Null, short or unmarked input is returned as given, so plain values can be passed
        // through decode.
        if (encode == null || encode.length() < 4 || !encode.startsWith(MARK)) {
            return encode;
        }
        // A bare four-character header yields the empty string without its version being checked.
        if (encode.length() == 4) {
            return "";
        }
        String version = encode.substring(2, 4);
        if (!VERSION.equals(version)) {
            throw new UnsupportedEncodingException("Bad EM version :" + version);
        }
        String emContent = encode.substring(4);
        char[] contentCahrs = emContent.toCharArray();
        byte[] decodeBuffer = new byte[contentCahrs.length / 2];
        // Reverses encode: encoded slot 2i holds byte length-1-i and slot 2i+1 holds byte i.
        // Tracing "GDGBGC": slot 1 "GB" fills byte 0 with 0x61, slot 0 "GD" fills byte 2 with
        // 0x63, and the odd middle byte comes from slot 2 "GC", giving 0x62.
        for (int i = 0; i < decodeBuffer.length / 2; i++) {
            decodeBuffer[i] = getCharAt(contentCahrs, i * 2 + 1);
            decodeBuffer[(decodeBuffer.length - i) - 1] = getCharAt(contentCahrs, i * 2);
        }
        if (decodeBuffer.length % 2 != 0) {
            decodeBuffer[decodeBuffer.length / 2] = getCharAt(contentCahrs,
                    decodeBuffer.length - 1);
        }

        return new String(decodeBuffer, "UTF-8");
    }

    /**
     * Each byte is encoded as two chars, one per 4 bits:
     * high 4 bits first, then low 4 bits, 0 mapped to 'A'.
     */
    private static final char[] FOUR_BIT_CHAR_DIC = "ABCDEFGHIJKLMNOP".toCharArray();
    /**
     * Append byte to StringBuilder
     * @param encodeBuffer Encode Buffer
     * @param b byte to append
     */
    private static void appendByteChar(StringBuilder encodeBuffer, byte b) {
        // Masking with 0xff turns a negative byte into the range 0 to 255, so both halves index
        // the 16-letter table.
        int valueOfByte = b & 0xff;
        encodeBuffer.append(FOUR_BIT_CHAR_DIC[valueOfByte >> 4]);
        encodeBuffer.append(FOUR_BIT_CHAR_DIC[valueOfByte & 0x0f]);
    }

    private static byte getCharAt(char[] contentCahrs, int charIdx) {
        // charIdx counts bytes, not characters, so it is doubled to find the letter pair; each
        // letter minus 'A' gives a 4-bit value.
        int realIndx = charIdx * 2;
        int hBits = (contentCahrs[realIndx] - FOUR_BIT_CHAR_DIC[0]) << 4;
        int lBits = contentCahrs[realIndx + 1] - FOUR_BIT_CHAR_DIC[0];

        return (byte) (hBits + lBits);
    }
}
