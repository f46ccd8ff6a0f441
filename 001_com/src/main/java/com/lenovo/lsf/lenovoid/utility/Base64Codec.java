/*
 * Encodes bytes as Base64 text that is then URL-encoded, and reverses the process. encodeBase64
 * packs each 3 bytes into four 6-bit alphabet indexes, pads the tail with '=' and adds a space
 * after every 15 groups. decodeBase64 URL-decodes first, then hands the text to decodeToStream,
 * which maps characters back through base64Value and skips whitespace between groups.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Base64Codec {
    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Returns null if UTF-8 is reported unsupported; an empty array yields an empty string.
     */
    public static String encodeBase64(byte[] data) {
        int ip = 0;
        int iEnd = 0 + data.length;
        int op = 0;
        int i0 = 0;
        StringBuffer out = new StringBuffer(3 * data.length / 2);

        while (ip <= iEnd - 3) {
            i0 = (data[ip++] & 255) << 16 | (data[ip++] & 255) << 8 | data[ip++] & 255;
            ++op;
            out.append(ALPHABET[i0 >> 18 & 63]);
            out.append(ALPHABET[i0 >> 12 & 63]);
            out.append(ALPHABET[i0 >> 6 & 63]);
            out.append(ALPHABET[i0 & 63]);
            // op counts groups, so a space follows every 15th group (60 characters); URL encoding
            // later turns that space into '+', and alphabet '+' and '/' into escapes.
            if (op > 14) {
                op = 0;
                out.append(" ");
            }
        }

        // Two leftover bytes give three characters plus '=', and one leftover byte gives two
        // characters plus '=='.
        if (ip == iEnd - 2) {
            i0 = (data[ip++] & 255) << 16 | (data[ip++] & 255) << 8;
            out.append(ALPHABET[i0 >> 18 & 63]);
            out.append(ALPHABET[i0 >> 12 & 63]);
            out.append(ALPHABET[i0 >> 6 & 63]);
            out.append("=");
        } else if (ip == iEnd - 1) {
            i0 = (data[ip++] & 255) << 16;
            out.append(ALPHABET[i0 >> 18 & 63]);
            out.append(ALPHABET[i0 >> 12 & 63]);
            out.append("==");
        }

        try {
            return URLEncoder.encode(out.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps one Base64 character to its 6-bit value, e.g. 'a' to 26 and '0' to 52; padding counts
     * as zero and any other character throws.
     */
    public static int base64Value(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 65;
        }
        if (ch >= 'a' && ch <= 'z') {
            return ch - 97 + 26;
        }
        if (ch >= '0' && ch <= '9') {
            return ch - 48 + 26 + 26;
        }
        if (ch == '+') {
            return 62;
        }
        if (ch == '/') {
            return 63;
        }
        if (ch == '=') {
            return 0;
        }
        throw new RuntimeException("unexpected code: " + ch);
    }

    public static byte[] decodeBase64(String reader) {
        try {
            // If UTF-8 decoding fails, the text is decoded as it was received.
            reader = URLDecoder.decode(reader, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            decodeToStream(reader, out);
        } catch (IOException e) {
            // The IOException is replaced by an unchecked exception without its cause.
            throw new RuntimeException();
        }

        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            Log.w("Base64", "Error while decoding BASE64: " + e.toString());
        }

        return result;
    }

    /**
     * Decodes one four-character group per pass. Whitespace is skipped only before a group, and a
     * '=' in the third or fourth position ends decoding after one or two bytes, ignoring the rest.
     */
    public static void decodeToStream(String data, OutputStream out) throws IOException {
        int len = data.length();
        int ip = 0;

        while (true) {
            while (ip < len && data.charAt(ip) <= ' ') {
                ++ip;
            }

            if (ip == len) {
                return;
            }

            // For TWE= this gives 19, 22, 4 and 0, so tri is 0x4D6100 and the bytes written are
            // 0x4D and 0x61.
            int tri = (base64Value(data.charAt(ip)) << 18) + (base64Value(data.charAt(ip + 1)) << 12) + (base64Value(data.charAt(ip + 2)) << 6) + base64Value(data.charAt(ip + 3));
            out.write(tri >> 16 & 255);
            if (data.charAt(ip + 2) == 61) {
                return;
            }

            out.write(tri >> 8 & 255);
            if (data.charAt(ip + 3) == 61) {
                return;
            }

            out.write(tri & 255);
            ip += 4;
        }
    }
}
