/*
 * Static helpers over the Android AccountManager for finding an account of a type, finding one by
 * name, and reading or writing its user data. The rest of the package takes the first
 * "com.lenovo.lsf.account" account from getAccount as the signed-in user.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

public final class AccountUtils {

    /**
     * Returns only the first account of the type, or null when there is none; callers read null as
     * signed out.
     */
    public static Account getAccount(Context context, String accountType) {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType(accountType);
        if (accounts == null || accounts.length <= 0) {
            return null;
        } else {
            return accounts[0];
        }
    }

    /**
     * Only the fixed "com.lenovo.lsf.account" type is searched, with an exact, case-sensitive name
     * match; no match gives null.
     */
    public static Account getAccountByName(Context context, String username) {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType("com.lenovo.lsf.account");
        Log.d("UserAuthHelper", "getAccountByName:accounts.length ==" + accounts.length);
        for (Account account : accounts) {
            if (account.name.equals(username)) {
                return account;
            }
        }
        return null;
    }


    /**
     * Returns true once setUserData returns; any exception is printed and gives false.
     */
    public static boolean setUserData2(Context context, String key, String value, Account account) {
        try {
            AccountManager manager = AccountManager.get(context);
            manager.setUserData(account, key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static String getUserData2(Context cxt, String key, Account account) {
        try {
            // A null account falls back to the first account of the fixed type; any exception is
            // swallowed and gives null.
            if (account == null) {
                account = getAccount(cxt, "com.lenovo.lsf.account");
            }
            AccountManager accountManager = AccountManager.get(cxt);
            return accountManager.getUserData(account, key);
        } catch (Exception e) {
        }
        return null;
    }

}
