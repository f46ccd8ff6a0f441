/*
 * Reads and writes small string values in four private preference files. "userdata" holds
 * per-service user data and the last visit time, "userid" holds user ids, "StNameCache" holds the
 * names of stored st keys, and "ldsCache" is keyed by service id. Per-service keys are built as
 * sid#name, with #accountName appended when an account name is given, which keeps the same name
 * apart for each account. Each method catches any exception, prints it, and returns false or null.
 * Writes use commit, so they finish before returning and report their result.
 */
package com.lenovo.lsf.lenovoid.data;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharedPreferenceDataStorage {
    /**
     * Preference file that setStValue writes and delAllStValue clears.
     */
    private static final String PREFERENCE_NAME_ST = "StNameCache";

    /**
     * Removes the key sid#name#accountName from "userdata", or sid#name when account is null, and
     * returns the commit result.
     */
    public static boolean delUserDataSid(Context context, String sid, String name, Account account) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "userdata", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(account != null ? sid + "#" + name
                    + "#" + account.name : sid + "#"
                    + name);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears every key in StNameCache at once; commit reports whether the write succeeded.
     */
    public static boolean delAllStValue(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME_ST, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With account "u1", sid "app" and name "token", the key is "app#token#u1". A null account or
     * account name drops the suffix, giving "app#token". getUserDataSid builds its keys the same
     * way, so the two pair up.
     */
    public static boolean setUserDataValue(Context context, String sid, String name, String value,
                                           Account account) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "userdata", 0);
            SharedPreferences.Editor editor = sp.edit();
            if (account != null && account.name != null) {
                editor.putString(sid + "#" + name + "#"
                        + account.name, value);
            } else {
                editor.putString(sid + "#" + name, value);
            }
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same key scheme as setUserDataValue but the separate "userid" file, so user ids
     * stay apart from other user data.
     */
    public static boolean setUserIdValue(Context context, String sid, String name, String value,
                                         Account account) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "userid", 0);
            SharedPreferences.Editor editor = sp.edit();
            if (account != null && account.name != null) {
                editor.putString(sid + "#" + name + "#"
                        + account.name, value);
            } else {
                editor.putString(sid + "#" + name, value);
            }
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only names containing "st" are recorded. The entry maps the sid#name key to itself, so the
     * file holds key names rather than st values, and the account is not part of the key. The
     * method returns true unless an exception is thrown.
     */
    public static boolean setStValue(Context context, String sid, String name, String value,
                                     Account account) {
        try {
            if (name.indexOf("st") >= 0) {
                SharedPreferences sp = context.getSharedPreferences(
                        PREFERENCE_NAME_ST, 0);
                SharedPreferences.Editor editor = sp.edit();
                String st = sid + "#" + name;
                editor.putString(st, st);
                editor.commit();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the key as setUserDataValue does, and a missing key returns null. If the stored value
     * is not a string, getString throws ClassCastException, which is caught and gives null.
     */
    public static String getUserDataSid(Context context, String sid, String name, Account account) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "userdata", 0);
            String key;
            if (account != null && account.name != null) {
                key = sid + "#" + name + "#"
                        + account.name;
            } else {
                key = sid + "#" + name;
            }
            if (!sp.contains(key)) {
                return null;
            }
            return sp.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Values are keyed directly by service id, with no sid#name form; an unknown id gives null.
     */
    public static String getLdsValue(Context context, String sid) {
        try {
            SharedPreferences sp = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
            if (!sp.contains(sid)) {
                return null;
            }
            return sp.getString(sid, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites any earlier value for the same service id.
     */
    public static boolean setLdsValue(Context context, String serviceid, String value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(serviceid, value);
            return editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removes each current key one by one, which leaves the file empty in the same way as clear. A
     * null or empty map returns true at once without a commit.
     */
    public static boolean delLdsAllValues(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Map map = sp.getAll();
            if (null == map || map.isEmpty()) {
                return true;
            } else {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry ety = (Map.Entry) it.next();
                    String key = (String) ety.getKey().toString();
                    editor.remove(key);

                }
            }
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shares the "userdata" file with the sid#name keys under the fixed key "lasttimevisit".
     * Failures are only printed, so callers cannot tell that a write was lost.
     */
    public static void setLastTimeVisit(Context context, String lasttime) {
        try {
            SharedPreferences pref = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("lasttimevisit", lasttime);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when no visit time has been stored.
     */
    public static String getLastTimeVisit(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
            return pref.getString("lasttimevisit", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Private, because every member is static.
     */
    private SharedPreferenceDataStorage() {

    }
}
