/*
 * Stores string, int and long values either in the system settings table or in app-private text
 * files, one file per key named key plus ".txt". Every put and get first asks isOnM, whose answer
 * is computed once and then cached in a static field for the life of the process, so all later
 * calls use the same backend. File-mode reads parse the stored text and fall back to the caller's
 * default when the file is missing or its content cannot be parsed. Settings-mode reads leave the
 * defaulting to Settings.System.
 */
package com.lenovo.lsf.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The util to keep values in SYSTEM_SETTINGS or in private files, depend on SDK level.
 */
public class SettingsUtil {
    /**
     * Three-state cache for isOnM: -1 means not yet computed, 0 means the settings backend, and 1
     * or 2 mean the file backend. It is static and is set from whichever Context calls isOnM
     * first.
     */
    private static int sdkOnM = -1;

    private SettingsUtil() { }

    /**
     * Test if values must be kept in files instead of SYSTEM_SETTINGS (SDK level 23 or above).
     * @param c the Context
     */
    public static boolean isOnM(Context c) {
        // Computed only once; later calls ignore their Context, so the first caller decides the
        // backend for every key.
        if (sdkOnM < 0) {
            // File mode 1 needs API 23 or above, a package other than the one named here, and a
            // target SDK of 23 or above. For that named package, file mode 2 needs API 24 or
            // above. For example, the named package on API 23 gets 0 and keeps using the settings
            // table.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    && (!"com.lenovo.lsf.device".equals(c.getPackageName()))
                    && (c.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)) {
                sdkOnM = 1;
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    && ("com.lenovo.lsf.device".equals(c.getApplicationContext().getPackageName()))){
                sdkOnM = 2;
            } else {
                sdkOnM = 0;
            }
        }

        return (sdkOnM == 1) || (sdkOnM == 2);
    }

    /**
     * Check if we can write to SYSTEM_SETTINGS.
     * @param c the Context
     * @return true SYSTEM_SETTINGS able to write
     */
    public static boolean canWriteSD(Context c) {
        // True on devices below API 23 or for apps targeting below 23; it does not consult sdkOnM.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
               || (c.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M);
    }

    /**
     * Write string to cache. The cache can be SYSTEM_SETTINGS or file, depend on SDK level.
     * @param c the Context
     */
    public static void putString(Context c, String key, String value) {
        if (isOnM(c)) {
            saveFileStr(c, key, value);
            Log.d("SettingsUtil", "put in TXT: key=" + key + ", value=" + value);
        } else {
            Settings.System.putString(c.getContentResolver(), key, value);
            Log.d("SettingsUtil", "put in SYS: key=" + key + ", value=" + value);
        }
    }

    /**
     * Read string from cache. The cache can be SYSTEM_SETTINGS or file, depend on SDK level.
     * @param c the Context
     */
    public static String getString(Context c, String key, String defValue) {
        String value = defValue;

        if (isOnM(c)) {
            // The null default lets a missing file fall through to the defValue check below, just
            // like a missing settings row.
            value = readFileStr(c, key, null);
        } else {
            value = Settings.System.getString(c.getContentResolver(), key);
        }

        // Both backends report a missing key as null, which is mapped here to defValue; an empty
        // stored string is returned as is.
        if (value == null) {
            return defValue;
        }

        return value;
    }

    /**
     * Write integer to cache. The cache can be SYSTEM_SETTINGS or file, depend on SDK level.
     */
    public static void putInt(Context c, String key, int value) {
        if (isOnM(c)) {
            saveFileStr(c, key, String.valueOf(value));
            Log.d("SettingsUtil", "put in TXT: key=" + key + ", value=" + value);
        } else {
            Settings.System.putInt(c.getContentResolver(), key, value);
            Log.d("SettingsUtil", "put in SYS: key=" + key + ", value=" + value);
        }
    }

    /**
     * Read integer from cache. The cache can be SYSTEM_SETTINGS or file, depend on SDK level.
     * @param c the Context
     */
    public static int getInt(Context c, String key, int defValue) {
        int value = defValue;

        if (isOnM(c)) {
            try {
                // A missing file gives "", and parseInt("") throws NumberFormatException, which is
                // caught below so value keeps defValue; the same happens for text such as "12x".
                value = Integer.parseInt(readFileStr(c, key, ""));
            } catch (RuntimeException e) { }
        } else {
            value = Settings.System.getInt(c.getContentResolver(), key, defValue);
        }

        return value;
    }

    /**
     * Write long to cache. The cache can be SYSTEM_SETTINGS or file, depend on SDK level.
     * @param c the Context
     */
    public static void putLong(Context c, String key, long value) {
        if (isOnM(c)) {
            saveFileStr(c, key, String.valueOf(value));
            Log.d("SettingsUtil", "put in TXT: key=" + key + ", value=" + value);
        } else {
            Settings.System.putLong(c.getContentResolver(), key, value);
            Log.d("SettingsUtil", "put in SYS: key=" + key + ", value=" + value);
        }
    }

    /**
     * Read long from cache. The cache can be SYSTEM_SETTINGS or file, depend on SDK level.
     * @param c the Context
     */
    public static long getLong(Context c, String key, long defValue) {
        long value = defValue;

        if (isOnM(c)) {
            try {
                // Same fallback as getInt: a missing file or non-numeric content leaves defValue.
                value = Long.parseLong(readFileStr(c, key, ""));
            } catch (RuntimeException e) { }
        } else {
            value = Settings.System.getLong(c.getContentResolver(), key, defValue);
        }

        return value;
    }

    /**
     * The util method read String from file.
     * @param c the Context
     * @param key String
     * @return String
     */
    public static String readFileStr(Context c, String key, String defValue) {
        // Opens key + ".txt" in the app's private files directory; any IOException, including a
        // missing file, returns defValue unchanged.
        String value = defValue;
        try {
            FileInputStream fis = c.openFileInput(key + ".txt");
            // The file content is read through HttpUtil.getHttpResult, so the returned text is
            // whatever that method produces for the stream.
            value = HttpUtil.getHttpResult(fis);
            fis.close();
        } catch (IOException e) { }

        return value;
    }

    public static void saveFileStr(Context c, String key, String value) {
        try {
            // MODE_PRIVATE replaces earlier content, so each key holds only its latest value; an
            // IOException is ignored, so callers get no signal that a write failed.
            FileOutputStream fos = c.openFileOutput(key + ".txt", Context.MODE_PRIVATE);
            // getBytes() uses the platform default charset, and the file holds only the value
            // text, with no key or type marker.
            fos.write(value.getBytes());
            fos.close();
        } catch (IOException e) { }
    }

}
