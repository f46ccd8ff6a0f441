/*
 * SharedPreferences backing for account data, split across four private files: "userdata" for
 * general values, "userid" for user ids, "StNameCache" recording which st keys were saved, and
 * "ldsCache" for flat key/value pairs. Per-account keys are built as column#key#accountName, or
 * column#key without an account, so column "LenovoUser", key "Userid" and account "user1" give
 * "LenovoUser#Userid#user1". Writes use commit, which writes synchronously and reports success.
 * Exceptions are printed and become false or null.
 */
package com.lenovo.lsf.lenovoid.db;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PrefsStore {

	private static Bundle sharedBundle = new Bundle();

	public static boolean removeUserData(Context context, String column,
			String key, Account account) {
		try {
			SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
			String id = account != null ? column + "#" + key + "#"
					+ account.name : column + "#" + key;
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(id);
			boolean result = editor.commit();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean putUserData(Context context, String column,
			String id, String columnValue, Account account) {
		try {
			SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String stKey = null;
			// The account name is appended only when both the account and its name are non-null.
			if ((account != null) && (account.name != null))
				stKey = column + "#" + id + "#" + account.name;
			else
				stKey = column + "#" + id;
			editor.putString(stKey, columnValue);
			boolean result = editor.commit();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean putUserId(Context context, String column, String id,
			String value, Account account) {
		try {
			SharedPreferences sp = context.getSharedPreferences("userid", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String key = null;
			if ((account != null) && (account.name != null))
				key = column + "#" + id + "#" + account.name;
			else {
				key = column + "#" + id;
			}
			editor.putString(key, value);
			boolean result = editor.commit();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean putStNameCache(Context context, String column,
			String key) {
		try {
			// Keys without "st" write nothing yet still return true. The stored value is the
			// composed key itself, so the file acts as a set of names, and the commit result is
			// not checked.
			if (key.indexOf("st") >= 0) {
				SharedPreferences sp = context.getSharedPreferences(
						"StNameCache", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				String stKey = column + "#" + key;
				editor.putString(stKey, stKey);
				editor.commit();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getUserData(Context context, String column,
			String key, Account account) {
		try {
			SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
			String dataKey = null;
			if ((account != null) && (account.name != null))
				dataKey = column + "#" + key + "#" + account.name;
			else
				dataKey = column + "#" + key;
			// A missing key returns null; the same holds if a stored value is read back as null
			// through the default.
			if (!sp.contains(dataKey)) {
				return null;
			}
			return sp.getString(dataKey, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getLdsCache(Context c, String key) {
		try {
			SharedPreferences sp = c.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
			if (!sp.contains(key)) {
				return null;
			}
			return sp.getString(key, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean putLdsCache(Context c, String key, String value) {
		try {
			SharedPreferences sp = c.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			boolean result = editor.commit();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes every existing key through one editor and commits once. A file that is already empty
	 * returns true without committing.
	 */
	public static boolean clearLdsCache(Context c) {
		try {
			SharedPreferences sp = c.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			Map map = sp.getAll();
			if ((map == null) || (map.isEmpty())) {
				return true;
			}
			Set entrys = map.entrySet();
			Iterator itms = entrys.iterator();
			while (itms.hasNext()) {
				Map.Entry entry = (Map.Entry) itms.next();
				String key = entry.getKey().toString();
				editor.remove(key);
			}
			boolean isOk = editor.commit();
			return isOk;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
