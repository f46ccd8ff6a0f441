/*
 * Routes the SDK's account reads and writes to three back ends: the DataCache database, PrefsCache
 * shared preferences and the Android AccountManager. Plain accessors forward straight to one
 * store. getAccountNames and getUserToken first ask Utility.isCalledByAPK whether the caller is
 * the SDK package, and only then consult AccountManager. getUserData and saveUserDataForAccount
 * build keys as type#key and choose the store from the type. getLocalAccountNames merges stored
 * history with suitable device accounts, and everything is reached through one shared instance.
 */
package com.lenovo.lsf.lenovoid.accountcache;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Facade over DataCache (the account database) and PrefsCache; most methods delegate directly, and only account
 * names, tokens and per-account user data choose between AccountManager and the local stores.
 */
public class AccountCacheManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process; the class
     * holds no other state.
     */
    private static AccountCacheManager instance = null;

    /**
     * Synchronized so that two threads racing on the first call cannot each build an instance.
     */
    public static synchronized AccountCacheManager getInstance() {
        if (null == instance) {
            instance = new AccountCacheManager();
        }
        return instance;
    }

    private AccountCacheManager() {
        // Nothing to be initialized
    }

    /**
     * This and the other one-line wrappers below forward their arguments unchanged to a single
     * DataCache or PrefsCache call and add no checks; what gets stored is decided by the called
     * method, not by the wrapper's name.
     */
    public void saveCache(Context context, String key, String value) {
        DataCache.getInstance().setUserId(context, key, value);
    }

    public String getCache(Context context, String key) {
        return DataCache.getInstance().getUserId(context, key);
    }

    public void saveUserData(Context context, String key, String value) {
        DataCache.getInstance().setLocation(context, key, value);
    }

    public boolean hasUserData(Context context, String key) {
        return DataCache.getInstance().addAccount(context, key);
    }

    public boolean saveAccountInfo(Context context, String accountType,
                                   String category, String key, String value, String name) {
        return DataCache.getInstance().setAuthToken(
                context, accountType, category, key, value, name);
    }

    public String getAccountInfo(Context context, String accountType,
                                 String category, String key) {
        return DataCache.getInstance().getAuthTokenByColumName(
                context, accountType, category, key);
    }

    public String getUserInfo(Context context, String userId, String category,
                              String key) {
        return DataCache.getInstance().getSsoAuthTokenByColumName(context, userId, category, key);
    }

    public void saveFlag(Context context, String key, boolean isEulaOpen) {
        DataCache.getInstance().deleteAuthToken(context, key, isEulaOpen);
    }

    /*
	 * get account names
	 * if call from our sdk apk, use account manager;
	 * else use the local cache
	 */
    public String[] getAccountNames(Context context) {
        // Only the SDK package reads accounts of the SDK's own account type from AccountManager;
        // every other caller gets the list kept in DataCache.
        if (Utility.isCalledByAPK(context)) {
            // Stays null when no account of the type exists, so on this path callers get null
            // rather than an empty array.
            String names[] = null;
            String type = "com.lenovo.lsf.account";
            AccountManager accountManager = AccountManager.get(context);
            Account accounts[] = accountManager.getAccountsByType(type);
            if (null != accounts) {
                int length = accounts.length;
                if (length > 0) {
                    names = new String[length];
                    int i = 0;
                    for (Account name : accounts) {
                        names[i++] = name.name;
                    }
                }
            }
            return names;
        } else {
            return DataCache.getInstance().getAccounts(context);
        }
    }

    public void clearCacheEntry(Context context, String category,
                                String key, String value) {
        DataCache.getInstance().setUserData(context, category, key, value);
    }

    /*
     * get token
     * if call from our sdk apk, try the account manager first;
     * otherwise or if nothing is found there, use the local cache
     */
    public String getUserToken(Context context, String category, String name) {
        String token = null;
        // AccountManager is tried first only for the SDK package; an empty or null token there
        // falls through to the DataCache lookup, so a token stored only locally is still found.
        if (Utility.isCalledByAPK(context)) {
            Account account = UserAuthHelper.getAccount(context, name);
            // The type is fixed to LenovoUser, so the lookup reads the account's user data under
            // LenovoUser#category.
            token = getUserData(context, "LenovoUser", category, account);
            if (!TextUtils.isEmpty(token)) {
                return token;
            }
        }

        // Reached by any other caller, and by the SDK package when AccountManager had no token.
        token = DataCache.getInstance().getUserData(context, category, name);
        return token;
    }

    public void removeCache(Context context, String category, String name) {
        DataCache.getInstance().setCommenData(context, category, name);
    }

    public String getCacheValue(Context context, String category) {
        return DataCache.getInstance().getCommenData(context, category);
    }

    public String getCacheEntry(Context context, String key) {
        return PrefsCache.getLdsCacheValue(context, key);
    }

    public boolean saveCacheEntry(Context context, String key, String value) {
        return PrefsCache.saveLdsCacheValue(context, key, value);
    }

    public boolean clearCache(Context context) {
        return PrefsCache.clearLdsCache(context);
    }

    /**
     * Any exception is printed and the value read so far, usually null, is returned instead of
     * being thrown.
     */
    public String getUserData(Context context, String type,
                              String key, Account account) {
        String value = null;
        try {
            if ("LenovoUser".equals(type)) {
                // Any key containing st as a substring takes this branch; the stored value is
                // split on # and only its first piece is returned, so a stored abc#123 yields abc.
                // When the read gives null, the code continues to the plain lookup below.
                if (key.indexOf("st") >= 0) {
                    value = UserAuthHelper.getUserData2(context, type + "#" +
                            key, account);
                    if (null != value) {
                        String arrays[] = value.split("#");
                        return arrays[0];
                    }
                }
                String key1 = type + "#" + key;
                value = UserAuthHelper.getUserData2(context, key1, account);
            } else {
                // For other types the value comes from the userdata preferences; the account name
                // is passed as PrefsCache's key argument, and the key parameter is not used.
                String u = null;
                if (account != null)
                    u = account.name;
                value = PrefsCache.getUserDataEntry(context, type, u, account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public boolean saveUserDataForAccount(Context context, String type, String key, String value,
                                          Account account) {
        // The result reflects only the PrefsCache write, never the AccountManager write; any
        // exception leaves it false.
        boolean isSuccess = false;
        try {
            if ("LenovoUser".equals(type)) {
                String key1 = type + "#" + key;
                // For LenovoUser the value goes into the account's user data first, under
                // type#key, whatever the key.
                UserAuthHelper.saveUserData(context, key1, value, account);

                // Keys containing st also have their name recorded in the StNameCache preferences,
                // and that call's result becomes the return value.
                if (key.indexOf("st") >= 0) {
                    isSuccess = PrefsCache.saveStNameCache(context, type, key, value, account);
                } else {
                    // Other keys count as saved once the account write returns; only the exact key
                    // Userid is mirrored into the userid preferences, whose result then decides
                    // the return value.
                    isSuccess = true;
                    if ("Userid".equals(key)) {
                        isSuccess = PrefsCache.saveUserIdEntry(context, type, key, value, account);
                    }
                }
            } else {
                // Every non-LenovoUser type is kept only in the userdata preferences, keyed by
                // type#key plus the account name when there is one.
                isSuccess = PrefsCache.saveUserDataEntry(context, type, key, value, account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public void deleteCache(Context context, String key) {
        // A null context or an empty key is ignored silently rather than passed to DataCache.
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        DataCache.getInstance().addHistory(context, key);
    }

    public String[] getLocalAccountNames(Context context) {
        if (context == null) {
            return null;
        }
        String names[] = null;

        // Stored history comes first, in DataCache's order; copying it into an ArrayList lets
        // device account names be appended after it.
        List<String> allNames = new ArrayList<String>(Arrays.asList(DataCache.getInstance().getHistories(context)));

        AccountManager accountManager = AccountManager.get(context);
        // All accounts on the device are scanned, not only one type.
        Account accounts[] = accountManager.getAccounts();
        if (null != accounts) {
            int length = accounts.length;
            if (length > 0) {
                for (Account account : accounts) {
                    // Accounts of the SDK's own type are skipped. A name from any other type is
                    // added once, and only if it is non-empty, not already present and passes the
                    // email or phone-number check. With history [A] and device names A and B, the
                    // result is [A, B] if B passes a check, else [A].
                    if (!"com.lenovo.lsf.account".equals(account.type)) {
                        String n = account.name;
                        if (!TextUtils.isEmpty(n) && !allNames.contains(n)) {
                            if (PatternUtil.checkEmail(n)) {
                                allNames.add(n);
                            } else if (PatternUtil.checkPhoneNum(n)) {
                                allNames.add(n);
                            }
                        }
                    }
                }
            }
        }
        // Returns an empty array, not null, when nothing was found; null comes back only for a
        // null context.
        names = new String[allNames.size()];
        names = allNames.toArray(names);
        return names;
    }

    /**
     * save last visit time to shared preference
     *
     * @param context
     * @param value   last visit time
     */
    public void setLastVisit(Context context, String value) {
        PrefsCache.setLastVisitTime(context, value);
    }

    /**
     * return the last visit time from shared preference
     *
     * @param context
     * @return String
     */
    public String getLastVisit(Context context) {
        return PrefsCache.getLastVisitTime(context);
    }
}
