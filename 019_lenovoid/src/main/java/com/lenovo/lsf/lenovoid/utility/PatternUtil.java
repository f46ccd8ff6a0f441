/*
 * Static checks of form input, each false for null and true only when the whole string fits its
 * pattern; the patterns are compiled once, when the class loads, and shared by every caller.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.util.regex.Pattern;

/**
 * Checks of what the user types: a mobile number (11 digits from 1), an email address, a
 * password (4 to 20 letters, digits, '-' or '_') and a verify code (6 digits).
 */
public class PatternUtil {
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern EMAIL = Pattern.compile("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
    /**
     * For example "ab_1" passes, while "abc" (three characters) and "pass word" (a space) both
     * fail.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_-]{4,20}$");
    private static final Pattern CODE = Pattern.compile("^[0-9]{6}$");

    public static boolean checkPhoneNum(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean checkEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean checkPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    public static boolean checkCode(String s) {
        return s != null && CODE.matcher(s).matches();
    }

    private PatternUtil() {
    }
}
