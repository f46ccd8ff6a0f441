/*
 * Converts bytes to standard Base64 text and adds a space after every 15 complete 3-byte groups.
 * It then URL-encodes the result as UTF-8.
 */
package com.lenovo.lsf.lenovoid.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Base64Encoder {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Null data throws NullPointerException, and empty data gives an empty string. Example: 4
     * bytes make one full group of 4 characters, after which i is 3, equal to len - 1, so two more
     * characters and == follow.
     */
    public static String encode(final byte[] data) {
        final int len = data.length;
        final int len2 = data.length - 3;
        final int newlen = len * 3 / 2;
        final int charCount = 0;
        final StringBuffer result = new StringBuffer(newlen);
        int i = 0;
        int numPerLine = 0;

        while (i <= len2) {
            final int oneInt = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);

            result.append(ALPHABET[(oneInt >> 18) & 0x3f]);
            result.append(ALPHABET[(oneInt >> 12) & 0x3f]);
            result.append(ALPHABET[(oneInt >> 6) & 0x3f]);
            result.append(ALPHABET[oneInt & 0x3f]);
            i += 3;

            // a space is inserted after every 15 groups
            if (numPerLine++ >= 14) {
                numPerLine = 0;
                result.append(" ");
            }

        }

        // charCount is always 0, so these tests ask whether 2 or 1 bytes are left after the full
        // groups.
        if (i == (charCount + len - 2)) {
            final int oneInt = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);

            result.append(ALPHABET[(oneInt >> 18) & 0x3f]);
            result.append(ALPHABET[(oneInt >> 12) & 0x3f]);
            result.append(ALPHABET[(oneInt >> 6) & 0x3f]);
            result.append("=");
        } else if (i == (charCount + len - 1)) {
            final int oneInt = ((data[i] & 0xff) << 16);

            result.append(ALPHABET[(oneInt >> 18) & 0x3f]);
            result.append(ALPHABET[(oneInt >> 12) & 0x3f]);
            result.append("==");
        }

        try {
            // URL encoding turns +, / and = into percent escapes and the group spaces into +. Null
            // is returned only if UTF-8 is unsupported.
            return URLEncoder.encode(result.toString(), "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
