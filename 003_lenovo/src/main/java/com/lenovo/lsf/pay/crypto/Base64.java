/*
 * Converts between bytes and standard Base64 text (A-Z, a-z, 0-9, '+', '/' with '=' padding) using
 * two lookup tables filled once in the static block. encode walks the input in 3-byte groups, each
 * giving four characters, then pads a 1- or 2-byte tail with '='. decode first squeezes whitespace
 * out of a copy of the text, decodes every quantum but the last as a full group, and handles the
 * last one separately so it can carry padding. Both return null for null input, and decode returns
 * null rather than throwing for malformed text.
 */
package com.lenovo.lsf.pay.crypto;

public final class Base64 {
    /**
     * Maps an ASCII code to its 6-bit value, or -1 for characters outside the alphabet; chars of
     * 128 and above are rejected by isBase64Char before any lookup.
     */
    private static final byte[] decodeTable = new byte[128];

    private static final char[] encodeTable = new char[64];

    static {
        int i, j;

        for (i = 0; i < 128; i++) {
            decodeTable[i] = (byte) -1;
        }

        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = (byte) 62;
        decodeTable['/'] = (byte) 63;

        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }

        for (i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }

        for (i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        return (c == ' ') || (c == '\r') || (c == '\n') || (c == '\t');
    }

    private static boolean isPadding(char c) {
        return (c == '=');
    }

    private static boolean isBase64Char(char c) {
        if ((c >= 128) || (decodeTable[c] == -1)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Output length is 4 * ceil(bytes / 3): for 4 bytes that is 32 bits, one full group plus an
     * 8-bit tail, giving 8 chars ending in "==".
     */
    public static String encode(byte[] base64Sig) {
        int i, index, n, n1, n2;
        byte k, l, c1, c2, lack;
        char[] out;

        if (base64Sig == null) {
            return null;
        }

        int bits = 8 * base64Sig.length;

        if (bits == 0) {
            return "";
        } else {
            // bits % 24 can only be 0, 8 or 16, so it fits in a byte; any non-zero remainder adds
            // one more output quantum.
            lack = (byte) (bits % 24);
            n = bits / 24;
            n = lack != 0 ? n + 1 : n;
            out = new char[4 * n];

            // n is reused here as the read position in the input.
            for (i = 0, index = 0, n = 0; i < bits / 24; i++) {
                k = base64Sig[(n++)];
                l = base64Sig[(n++)];
                c1 = base64Sig[(n++)];

                n1 = (l & 0xF) << 2;
                n2 = k & 0x3;

                // Java bytes are signed, so shifting a negative byte fills the high bits with
                // ones; XOR with 0xC0, 0xF0 or 0xFC clears them. For 0x80 (-128), -128 >> 2 has
                // low byte 0xE0, and XOR 0xC0 gives 32, the same as an unsigned shift.
                if ((k & 0xFFFFFF80) == 0) {
                    k = (byte) (k >> 2);
                } else {
                    k = (byte) (k >> 2 ^ 0xC0);
                }

                if ((l & 0xFFFFFF80) == 0) {
                    l = (byte) (l >> 4);
                } else {
                    l = (byte) (l >> 4 ^ 0xF0);
                }

                if ((c1 & 0xFFFFFF80) == 0) {
                    c2 = (byte) (c1 >> 6);
                } else {
                    c2 = (byte) (c1 >> 6 ^ 0xFC);
                }
                // Worked example "Man" (0x4D 0x61 0x6E): 77 >> 2 = 19 'T'; (1 << 4) | 6 = 22 'W';
                // (1 << 2) | 1 = 5 'F'; 110 & 63 = 46 'u', giving "TWFu".
                out[(index++)] = encodeTable[k];
                out[(index++)] = encodeTable[(n2 << 4 | l)];
                out[(index++)] = encodeTable[(n1 | c2)];
                out[(index++)] = encodeTable[(c1 & 0x3F)];
            }

            int left = bits % 24;

            // A 1-byte tail gives two characters plus "=="; a 2-byte tail gives three characters
            // plus one '='.
            if (8 == left) {
                k = base64Sig[n];
                n2 = k & 0x3;
                if ((k & 0xFFFFFF80) == 0) {
                    k = (byte) (k >> 2);
                } else {
                    k = (byte) (k >> 2 ^ 0xC0);
                }
                out[(index++)] = encodeTable[k];
                out[(index++)] = encodeTable[(n2 << 4)];
                out[(index++)] = '=';
                out[(index++)] = '=';
            } else if (16 == left) {
                k = base64Sig[n];
                l = base64Sig[(n + 1)];
                n1 = (l & 0xF) << 2;
                n2 = k & 0x3;

                if ((k & 0xFFFFFF80) == 0) {
                    k = (byte) (k >> 2);
                } else {
                    k = (byte) (k >> 2 ^ 0xC0);
                }

                if ((l & 0xFFFFFF80) == 0) {
                    l = (byte) (l >> 4);
                } else {
                    l = (byte) (l >> 4 ^ 0xF0);
                }
                out[(index++)] = encodeTable[k];
                out[(index++)] = encodeTable[(n2 << 4 | l)];
                out[(index++)] = encodeTable[n1];
                out[(index++)] = '=';
            }
            return new String(out);
        }
    }

    /**
     * Returns null for null input, for a length that is not a multiple of 4 after whitespace
     * removal, for any character outside the alphabet, and for misplaced padding. Whitespace-only
     * input gives an empty array.
     */
    public static byte[] decode(String inStr) {
        int i, j, k, n, len;
        char s1, s2, s3, s4;
        byte a, b, c, d;
        byte[] out, tmp;

        if (inStr == null) {
            return null;
        } else {
            char[] in = inStr.toCharArray();
            // toCharArray returns a new array, so compacting it in place leaves inStr untouched.
            len = stripWhitespace(in);
            if (len % 4 != 0) {
                return null;
            }

            n = len / 4;
            if (n == 0) {
                return new byte[0];
            }

            out = new byte[n * 3];

            // Stops before the last quantum, because only that one may hold padding; an '=' in any
            // earlier quantum fails isBase64Char and returns null.
            for (j = 0, k = 0, i = 0; i < n - 1; i++) {
                s1 = in[(j++)];
                s2 = in[(j++)];
                s3 = in[(j++)];
                s4 = in[(j++)];

                if ((!isBase64Char(s1)) || (!isBase64Char(s2)) || (!isBase64Char(s3)) || (!isBase64Char(s4))) {
                    return null;
                }

                a = decodeTable[s1];
                b = decodeTable[s2];
                c = decodeTable[s3];
                d = decodeTable[s4];

                // Four 6-bit values make three bytes: all of a with the top 2 bits of b, the low 4
                // bits of b with the top 4 of c, and the low 2 bits of c with d.
                out[(k++)] = (byte) (a << 2 | b >> 4);
                out[(k++)] = (byte) ((b & 0xF) << 4 | c >> 2 & 0xF);

                out[(k++)] = (byte) (c << 6 | d);
            }

            s1 = in[(j++)];
            s2 = in[(j++)];

            if ((!isBase64Char(s1)) || (!isBase64Char(s2))) {
                return null;
            }

            a = decodeTable[s1];
            b = decodeTable[s2];
            s3 = in[(j++)];
            s4 = in[(j++)];

            // A last quantum without padding decodes to a full group, and out already has exactly
            // the right size.
            if ((isBase64Char(s3)) && (isBase64Char(s4))) {
                c = decodeTable[s3];
                d = decodeTable[s4];
                out[(k++)] = (byte) (a << 2 | b >> 4);
                out[(k++)] = (byte) ((b & 0xF) << 4 | c >> 2 & 0xF);
                out[(k++)] = (byte) (c << 6 | d);
                return out;
            } else {
                if ((isPadding(s3)) && (isPadding(s4))) {
                    // "xx==" carries one byte, so the low 4 bits of b must be zero. Example
                    // "TQ==": T = 19, Q = 16, and (19 << 2) | (16 >> 4) = 77, which is 'M'.
                    if ((b & 0xF) != 0) {
                        return null;
                    }
                    // At this point i equals n - 1 and k equals i * 3, so tmp holds the full
                    // groups plus the one tail byte.
                    tmp = new byte[i * 3 + 1];
                    System.arraycopy(out, 0, tmp, 0, i * 3);
                    tmp[k] = (byte) (a << 2 | b >> 4);
                    return tmp;
                }
                if ((!isPadding(s3)) && (isPadding(s4))) {
                    c = decodeTable[s3];
                    // "xxx=" carries two bytes, so the low 2 bits of c must be zero.
                    if ((c & 0x3) != 0) {
                        return null;
                    }
                    tmp = new byte[i * 3 + 2];
                    System.arraycopy(out, 0, tmp, 0, i * 3);
                    tmp[(k++)] = (byte) (a << 2 | b >> 4);
                    tmp[k] = (byte) ((b & 0xF) << 4 | c >> 2 & 0xF);
                    return tmp;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Moves the non-whitespace chars to the front of data and returns their count; the chars after
     * that count are leftovers and are ignored by decode.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        } else {
            int size = data.length;
            int i = 0;

            for (int ct = 0; ct < size; ct++) {
                if (!isWhitespace(data[ct])) {
                    data[(i++)] = data[ct];
                }
            }
            return i;
        }
    }
}
