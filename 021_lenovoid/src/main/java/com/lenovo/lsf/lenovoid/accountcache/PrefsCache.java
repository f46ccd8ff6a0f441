/*
 * Reads and writes string values in four private SharedPreferences files: userdata for typed user
 * data and the last visit time, userid for user ids, StNameCache for st key names, and ldsCache
 * for a flat key-value cache. Typed entries are keyed type#key, with #accountName appended when an
 * account with a name is given, so a reader must pass the same account to rebuild the key. Every
 * method catches exceptions, prints them and answers false or null instead of throwing.
 */
package com.lenovo.lsf.lenovoid.accountcache;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PrefsCache {

    /**
     * Mode 0 equals Context.MODE_PRIVATE. For type LenovoUser, key Userid and account name n, the
     * stored key is LenovoUser#Userid#n; without an account or a name it is LenovoUser#Userid. The
     * return value is the synchronous commit result.
     */
    public static boolean saveUserDataEntry(Context context, String type,
                                            String key, String value, Account account) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "userdata", 0);
            SharedPreferences.Editor editor = prefs.edit();
            if (account != null && account.name != null)
                editor.putString(type + "#" + key + "#" + account.name, value);
            else
                editor.putString(type + "#" + key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same key rule as saveUserDataEntry but writes to the separate userid file, so a
     * value saved here is not visible to getUserDataEntry.
     */
    public static boolean saveUserIdEntry(Context context, String type,
                                            String key, String value, Account account) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "userid", 0);
            SharedPreferences.Editor editor = prefs.edit();
            if (account != null && account.name != null)
                editor.putString(type + "#" + key + "#" + account.name, value);
            else
                editor.putString(type + "#" + key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes type#key as both key and value, so the file records which st keys were saved rather
     * than their values. Returns true even when the key lacks st and nothing is written, and the
     * commit result is ignored.
     */
    public static boolean saveStNameCache(
            Context context, String type, String key, String value,
            Account account) {
        try {
            if (key.indexOf("st") >= 0) {
                SharedPreferences prefs = context.getSharedPreferences(
                        "StNameCache", 0);
                SharedPreferences.Editor editor = prefs.edit();
                String k = type + "#" + key;
                String v = k;
                editor.putString(k, v);
                editor.commit();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getUserDataEntry(Context context, String type,
                                          String key, Account account) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "userdata", 0);
            String k = null;
            if (account != null && account.name != null)
                k = type + "#" + key + "#" + account.name;
            else
                k = type + "#" + key;
            // The contains check makes a missing key return null; a key holding a non-string value
            // would make getString throw, and the catch turns that into null.
            if (!prefs.contains(k)) {
                return null;
            }
            return prefs.getString(k, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLdsCacheValue(Context context, String key) {
        String value = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
            if (prefs.contains(key)) {
                value = prefs.getString(key, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean saveLdsCacheValue(Context context, String key, String value) {
        boolean b = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            b = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static boolean clearLdsCache(Context context) {
        boolean b = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // An empty or null map is reported as success without committing.
            Map<String, ?> all = prefs.getAll();
            if (null == all || all.isEmpty()) {
                return true;
            }
            Set<?> set = all.entrySet();
            // Each present key is removed through the one editor, and a single commit applies them
            // all and supplies the result.
            for (Iterator<?> it = set.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                editor.remove(entry.getKey().toString());
            }
            b = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Stored in the userdata file under lasttimevisit, which has no #, so it cannot collide with a
     * typed entry key; the commit result is not reported.
     */
    public static void setLastVisitTime(Context context, String value) {
        try {
            String key = "lasttimevisit";
            SharedPreferences prefs = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no visit time was ever saved.
     */
    public static String getLastVisitTime(Context context) {
        try {
            String key = "lasttimevisit";
            SharedPreferences prefs = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
            return prefs.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
