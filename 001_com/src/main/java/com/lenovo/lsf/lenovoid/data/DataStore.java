package com.lenovo.lsf.lenovoid.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Data store.
 */
public class DataStore {
    public static DataStore instance = null;

    /**
     * GET instance.
     *
     * @return instance
     */
    public synchronized static DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    /**
     * save info.
     */
    public void putSharedValue(final Context context, final String name, final String value) {
        DBDataStorage.setUserId(context, name, value);
    }

    /**
     * (encrypt)save info.
     */
    public void putSecureValue(final Context context, final String name, final String value) {
        DBDataStorage.setLocation(context, name, value);
    }

    /**
     * contains key
     *
     * @param context context
     * @param key   key
     * @return boolean
     */
    public boolean containsKey(final Context context, final String key) {
        return DBDataStorage.addAccount(context, key);
    }

    /**
     * remove key
     *
     * @param context context
     * @param key   key
     */
    public void removeKey(final Context context, final String key) {
        DBDataStorage.removeAuthTokenByAccount(context, key);
    }

    /**
     * save account.
     *
     * @param context     context
     * @param deviceName  deviceName
     * @param accountName accountName
     * @param deviceToken deviceToken
     * @param expireTime  expireTime
     * @param issueTime   issueTime
     * @return whether the account was saved
     */
    public boolean saveAccount(final Context context, final String deviceName, final String accountName,
                               final String deviceToken, final String expireTime, final String issueTime) {
        return DBDataStorage.setAuthToken(context, deviceName, accountName, deviceToken, expireTime, issueTime);
    }

    /**
     * get auth token.
     *
     * @param context     context
     * @param accountName accountName
     * @param type        token type
     * @param tokenName   column to read
     * @return authtoken
     */
    public String getAuthToken(final Context context, final String accountName,
                               final String type, final String tokenName) {
        return DBDataStorage.getAuthTokenByColumName(context, accountName, type, tokenName);
    }

    /**
     * get sso auth token.
     *
     * @param context     context
     * @param accountName accountName
     * @param type        token type
     * @param tokenName   column to read
     * @return authtoken
     */
    public String getSsoAuthToken(final Context context, final String accountName,
                                  final String type, final String tokenName) {
        return DBDataStorage.getSsoAuthTokenByColumName(context, accountName, type, tokenName);
    }

    /**
     * delete auth token
     *
     * @param context     context
     * @param accountName accountName
     * @param isSso       is sso auth token
     */
    public void deleteAuthToken2(final Context context, final String accountName, final boolean isSso) {
        DBDataStorage.deleteAuthToken(context, accountName, isSso);
    }

    /**
     * get account names
     *
     * @param context context
     * @return account names
     */
    public String[] getAccountNames(final Context context) {

        String packageName = context.getPackageName();

        // Inside com.lenovo.lsf.user, or when Utility.isLenovoAccountUsable is true, names come
        // from AccountManager. Otherwise they come from the database.
        if ("com.lenovo.lsf.user".equals(packageName) || Utility.isLenovoAccountUsable(context)) {

            Account[] accounts = AccountManager.get(context).getAccountsByType(Utility.getAccountType(context));
            if (accounts != null && accounts.length > 0) {
                String[] names = new String[accounts.length];
                int count = 0;
                for (Account account : accounts) {
                    names[count] = account.name;
                    count++;
                }
                return names;
            }
            // Returns null, not an empty array, when no system account exists. The database is not
            // consulted in that case.
            return null;
        } else {
            return DBDataStorage.getAccounts(context);
        }
    }

    /**
     * save user info
     *
     * @param context      context
     * @param name         name
     * @param value        value
     * @param accountName  accountName
     */
    public void saveUserInfo(final Context context, final String name, final String value, final String accountName) {
        DBDataStorage.setUserData(context, name, value, accountName);
    }

    /**
     * get user value
     *
     * @param context   context
     * @param name      name
     * @param accountName  accountName
     * @return user value
     */
    public String getUserValue(final Context context, final String name, final String accountName) {
        final String packageName = context.getPackageName();
        // Inside com.lenovo.lsf.user, the AccountManager value stored under "LenovoUser#" + name
        // takes precedence. A null or empty value falls back to the database.
        if ("com.lenovo.lsf.user".equals(packageName)) {
            final String value = this.getUserData2(context, "LenovoUser", name, UserAuthHelper2.getAccountByName(context, accountName));
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return DBDataStorage.getUserData(context, name, accountName);
    }

    /**
     * remove user value
     *
     * @param context      context
     * @param name         name
     * @param accountName  accountName
     */
    public void removeUserValue(final Context context, final String name, final String accountName) {
        DBDataStorage.setCommenData(context, name, accountName);
    }

    /**
     * get user data
     *
     * @param context     context
     * @param key         name
     * @param accountName accountName
     * @param userAccount userAccount
     * @return userValue
     */
    public String getUserData2(final Context context, final String key, final String accountName, final Account userAccount) {
        // Only the key "LenovoUser" is supported, and any exception yields null. The
        // AccountManager key joins key and accountName with "#", e.g. "Userid" becomes
        // "LenovoUser#Userid".
        try {
            if (!"LenovoUser".equals(key)) {
                return null;
            }
            final String key2 = key + "#" + accountName;
            Account userAccount2;
            // With no account given, the first account of the configured type is looked up.
            if ((userAccount2 = userAccount) == null) {
                userAccount2 = UserAuthHelper2.getAccount(context, Utility.getAccountType(context));
            }
            return AccountManager.get(context).getUserData(userAccount2, key2);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * set user data
     *
     * @param context     context
     * @param key         key
     * @param accountName accountName
     * @param value       value
     * @param userAccount userAccount
     * @return is successful set user data
     */
    public boolean setUserData2(final Context context, final String key, final String accountName, final String value, final Account userAccount) {
        // Returns false for any key other than "LenovoUser" or when a database write throws. A
        // failing AccountManager write is only logged and still returns true.
        try {
            if (!"LenovoUser".equals(key)) {
                return false;
            }
            final String key2 = key + "#" + accountName;
            // With a null account nothing is written to AccountManager.
            if (userAccount != null) {
                try {
                    AccountManager.get(context).setUserData(userAccount, key2, value);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }

        try {
            // Only accountName "Userid" is also written to the database.
            if ("Userid".equals(accountName)) {
                DBDataStorage.setUserId(context, accountName, value);
            }
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * clear user data
     *
     * @param context     context
     * @param key         key
     * @param accountName accountName
     * @param userAccount userAccount
     * @return is successful clear user data
     */
    public boolean clearUserData(final Context context, final String key, final String accountName, final Account userAccount) {
        // Returns false when no current value exists or the key is not "LenovoUser". With a null
        // account it returns true without clearing anything, even though the read used the account
        // found by type.
        try {
            String value = this.getUserData2(context, key, accountName, userAccount);
            if (value == null) {
                return false;
            }
            if (!"LenovoUser".equals(key)) {
                return false;
            }
            String key2 = key + "#" + accountName;
            value = null;
            if (userAccount == null) {
            	return true;
            }
            
            try {
                // Setting null as the value removes the AccountManager entry.
                AccountManager.get(context).setUserData(userAccount, key2, value);
            } catch (Exception e) {
				e.printStackTrace();
			}
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }

        return true;
    }
}
