/*
 * Wraps one SharedPreferences file opened in private mode. Creating a wrapper per call is cheap,
 * because the platform caches the file per name within a process, so every wrapper of one name
 * sees the same data. Reads come from memory, while each put or remove is committed on its own.
 */
package com.lenovo.lsf.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private preferences file per name; every put is committed at once.
 */
public class PushSharedPreferences {
    private final SharedPreferences sp;

    public PushSharedPreferences(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes to disk before it returns, so every put blocks the calling thread. Its
        // success result is not passed back.
        sp.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}
