/*
 * Single access point for stored account data, mostly one-line forwards to DBDataStorage and
 * PrefsStore, plus logic that picks the backend. Data for the "LenovoUser" file goes through
 * AccountUtils, keyed as "LenovoUser#key" on an Account; other files go to PrefsStore. Device
 * account names come from AccountManager, filtered by account type, the history list and
 * NameValidator. Failures are caught and turned into null or false rather than thrown.
 */
package com.lenovo.lsf.lenovoid.db;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.AccountUtils;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.NameValidator;

import java.util.ArrayList;
import java.util.List;

public final class AccountStore {

	/**
	 * Lazily created in the synchronized getInstance, so concurrent first calls still share one
	 * instance; the class holds no other state.
	 */
	private static AccountStore instance = null;

	public static synchronized AccountStore getInstance() {
		if (instance == null)
			instance = new AccountStore();
		return instance;
	}

	public static void saveLdsValue(Context c, String key, String value) {
		DBDataStorage.saveUserId(c, key, value);
	}

	public static String getLdsValue(Context c, String key) {
		return DBDataStorage.getUserId(c, key);
	}

	public static void saveUserValue(Context c, String key, String value) {
		DBDataStorage.saveLocation(c, key, value);
	}

	public static String getUserValue(Context c, String key) {
		return DBDataStorage.getLocation(c, key);
	}

	public static boolean hasUserValue(Context c, String key) {
		return DBDataStorage.addAccount(c, key);
	}

	public static void clearUserValue(Context c, String key) {
		DBDataStorage.removeAccount(c, key);
	}

	public static void clearStValue(Context c, String username) {
		DBDataStorage.removeAuthTokenByAccount(c, username);
	}

	public static boolean saveAccountValue(Context c, String key, String column,
			String columnvalue, String username, String timestamp) {
		return DBDataStorage.setAuthToken(c, key, column, columnvalue, username,
				timestamp);
	}

	public static String getAccountValue(Context c, String oricolumnvalue,
			String column, String sql) {
		return DBDataStorage.getAuthTokenByColumnName(c, oricolumnvalue, column,
				sql);
	}

	public static String getAccountData(Context c, String oricolumnvalue,
			String value, String sql) {
		return DBDataStorage
				.getSsoAuthTokenByColumnName(c, oricolumnvalue, value, sql);
	}

	public static void saveAccountData(Context c, String key, String column,
			String columnValue) {
		DBDataStorage.setUserData(c, key, column, columnValue);
	}

	/**
	 * Under LSF the value is read from the account named by tag in the "LenovoUser" file. A null
	 * or empty result, or not running under LSF, falls back to DBDataStorage.getUserData with the
	 * same key and tag.
	 */
	public static String getSecureValue(Context context, String key, String tag) {
		if (LenovoIdUtils.isRunningInLsf(context)) {
			Account account = AccountUtils.getAccountByName(context, tag);
			String value = getUserData(context, "LenovoUser", key, account);
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return DBDataStorage.getUserData(context, key, tag);
	}

	public static void saveCachedValue(Context context, String key,
			String value) {
		DBDataStorage.saveMetaValue(context, key, value);
	}

	public static boolean storeSecureFlag(Context c, String key, String value) {
		return PrefsStore.putLdsCache(c, key, value);
	}

	/**
	 * Collects device account names, skipping the LSF account type, empty names, names in the
	 * DBDataStorage history and duplicates. A name is kept only if it matches the primary or
	 * secondary NameValidator pattern. Returns null for a null context and an empty array when
	 * nothing qualifies.
	 */
	public static String[] getFilteredAccountNames(Context context) {
		if (context == null)
			return null;
		List odlist = DBDataStorage.getHistory(context);
		Account[] deviceAccounts = AccountManager.get(context).getAccounts();
		List accounts = new ArrayList();
		if ((deviceAccounts != null) && (deviceAccounts.length > 0)) {
			int count = deviceAccounts.length;
			for (int index = 0; index < count; index++) {
				Account account = deviceAccounts[index];
				if (!"com.lenovo.lsf.account".equals(account.type)) {
					String accountName = account.name;
					if ((!TextUtils.isEmpty(accountName))
							&& (!odlist.contains(accountName))) {
						if (!accounts.contains(accountName)) {
							if (NameValidator.matchesPrimaryPattern(accountName))
								accounts.add(accountName);
							else if (NameValidator.matchesSecondaryPattern(accountName)) {
								accounts.add(accountName);
							}
						}
					}
				}
			}
		}
		return (String[]) accounts.toArray(new String[accounts.size()]);
	}

	public static void clearAccountValue(Context c, String key) {
		DBDataStorage.deleteAuthToken2(c, key);
	}

	public static void clearAccountCache(Context context, String username) {
		if ((context == null) || (TextUtils.isEmpty(username)))
			return;
		DBDataStorage.recordHistory(context, username);
	}

	/**
	 * Unlike getFilteredAccountNames, the result starts with the history names and then appends
	 * qualifying device names not already present, so history entries come first.
	 */
	public static String[] getLocalAccountNames(Context context) {
		if (context == null)
			return null;
		List accounts = DBDataStorage.getHistory(context);
		Account[] deviceAccounts = AccountManager.get(context).getAccounts();

		if ((deviceAccounts != null) && (deviceAccounts.length > 0)) {
			int count = deviceAccounts.length;
			for (int index = 0; index < count; index++) {
				Account account = deviceAccounts[index];
				if (!"com.lenovo.lsf.account".equals(account.type)) {
					String accountName = account.name;
					if ((!TextUtils.isEmpty(accountName))
							&& (!accounts.contains(accountName))) {
						if (NameValidator.matchesPrimaryPattern(accountName))
							accounts.add(accountName);
						else if (NameValidator.matchesSecondaryPattern(accountName)) {
							accounts.add(accountName);
						}
					}
				}
			}
		}
		return (String[]) accounts.toArray(new String[accounts.size()]);
	}

	/**
	 * Without LSF running or available, the names come from DBDataStorage. Otherwise only accounts
	 * of the LSF type are listed, in AccountManager order, and having none gives null rather than
	 * an empty array.
	 */
	public static String[] getAccountNames(Context context) {
		if ((!LenovoIdUtils.isRunningInLsf(context))
				&& (!LenovoIdUtils.isLsfAvailable(context))) {
			return DBDataStorage.getAccounts(context);
		}
		Account lsfAccounts[] = AccountManager.get(context).getAccountsByType(
				"com.lenovo.lsf.account");
		if ((lsfAccounts != null) && (lsfAccounts.length > 0)) {
			String[] accountList = new String[lsfAccounts.length];
			int i = 0;
			Account[] accounts = lsfAccounts;
			int count = lsfAccounts.length;
			for (int index = 0; index < count; index++) {
				Account account = accounts[index];
				accountList[i++] = account.name;
			}
			return accountList;
		}
		return null;
	}

	public static String getLdsCache(Context c, String key) {
		return PrefsStore.getLdsCache(c, key);
	}

	public static boolean clearLdsCache(Context c) {
		return PrefsStore.clearLdsCache(c);
	}

	public static String getUserData(Context c, String fileName, String key,
			Account account) {
		try {
			if ("LenovoUser".equals(fileName)) {
				// A key containing "st" anywhere holds a packed value, and only the part before
				// the first '#' is returned, so a stored "abc#123" yields "abc". A null stored
				// value falls through to the plain read below.
				if (key.indexOf("st") >= 0) {
					String stData = AccountUtils.getUserData2(c, fileName + "#"
							+ key, account);
					if (stData != null) {
						String[] itms = stData.split("#");
						return itms[0];
					}
				}
				return AccountUtils.getUserData2(c, fileName + "#" + key,
						account);
			}
			// Other file names go to PrefsStore, whose key is fileName#key#accountName.
			return PrefsStore.getUserData(c, fileName, key, account);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean saveUserDataWithAccount(Context c,
			String accountColumn, String column, String columnValue,
			android.accounts.Account account) {
		try {
			if ("LenovoUser".equals(accountColumn)) {
				AccountUtils.setUserData2(c, accountColumn + "#" + column,
						columnValue, account);
				// After the account write, keys containing "st" are also recorded in StNameCache,
				// and "Userid" is mirrored into the userid preferences. The return value then
				// comes from that second write; any other column returns true.
				if (column.indexOf("st") >= 0) {
					return PrefsStore.putStNameCache(c, accountColumn, column);
				} else if ("Userid".equals(column)) {
					return PrefsStore.putUserId(c, accountColumn, column,
							columnValue, account);
				}
				return true;
			} else {
				return PrefsStore.putUserData(c, accountColumn, column,
						columnValue, account);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// clears the stored value; returns false when nothing was stored
	public static boolean saveAccountUserData(Context context, String column,
			String colmunValue, android.accounts.Account account) {
		try {
			// Reads through getUserData first, so the same routing decides both where the value is
			// looked for and where it is cleared.
			if (getUserData(context, column, colmunValue, account) == null) {
				return false;
			}
			if ("LenovoUser".equals(column)) {
				// For the "LenovoUser" file the value is cleared by writing null through
				// AccountUtils, not by removing a preference.
				AccountUtils.setUserData2(context, column + "#" + colmunValue,
						null, account);
				return true;
			}
			return PrefsStore.removeUserData(context, column, colmunValue,
					account);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private AccountStore() {
	}
}
