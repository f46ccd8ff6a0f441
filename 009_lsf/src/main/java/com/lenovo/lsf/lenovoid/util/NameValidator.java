/*
 * Both checks are static and each returns false for null instead of throwing; matches() needs the
 * whole name to fit the pattern, not just a part of it.
 */
package com.lenovo.lsf.lenovoid.util;

import java.util.regex.Pattern;

/**
 * Account name checks: the primary pattern is an email address, the secondary an 11-digit mobile
 * number starting with 1.
 */
public final class NameValidator {
    private static final Pattern EMAIL = Pattern.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static final Pattern MOBILE = Pattern.compile("1[0-9]{10}");

    private NameValidator() {
    }

    public static boolean matchesPrimaryPattern(String name) {
        return name != null && EMAIL.matcher(name).matches();
    }

    public static boolean matchesSecondaryPattern(String name) {
        return name != null && MOBILE.matcher(name).matches();
    }
}
