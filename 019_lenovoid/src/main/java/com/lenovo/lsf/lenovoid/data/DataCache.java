/*
 * Routes the login library's accounts, tokens, user data and history to two stores.
 * Database-backed data goes to DBDataStorage and preference-file data to
 * SharedPreferenceDataStorage, with most methods passing their arguments on unchanged. When
 * Utility.isCalledByAPK reports true, account lists and user data are read first from the Android
 * AccountManager, and user data falls back to the database. getValue and setValue split by service
 * id: "LenovoUser" values live in account user data through UserAuthHelper, while other ids go to
 * the "userdata" preference file. History lists merge stored histories with device accounts of
 * other types whose names look like an email or a phone number.
 */
package com.lenovo.lsf.lenovoid.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class DataCache{
    private static DataCache instance = null;

    /**
     * Synchronized so that two threads making the first call at once cannot each build an
     * instance; every later call returns the same object.
     */
    public synchronized static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public void setUserId(Context context,String strUserId,String strIsAutoLogin) {
        DBDataStorage.setUserId(context, strUserId, strIsAutoLogin);
    }

    public String getUserId(Context context,String type) {
        return DBDataStorage.getUserId(context, type);
    }

    public void setLocation(Context context,String location,String loginName) {
        DBDataStorage.setLocation(context, location, loginName);
    }

    public String getLocation(Context context,String loginName) {
        return DBDataStorage.getLocation(context, loginName);
    }

    public boolean addAccount(Context context,String accountValue) {
        return DBDataStorage.addAccount(context, accountValue);
    }

    public void removeAccount(Context context,String accountName) {
        DBDataStorage.removeAccount(context, accountName);
    }

    public void removeAuthTokenByAccount(Context context,String accountName) {
        DBDataStorage.removeAuthTokenByAccount(context, accountName);
    }

    public boolean setAuthToken(Context context,String accountName,
                             String accountType,String authToken,String authtokenType,String st) {
        return DBDataStorage.setAuthToken(context, accountName,
                accountType, authToken, authtokenType, st);
    }

    public boolean setSsoAuthToken(Context context,String accountName,
                             String accountType,String authToken,String authtokenType,String st) {
        return DBDataStorage.setSsoAuthToken(context, accountName,
                accountType, authToken, authtokenType, st);
    }

    public String getAuthTokenByColumName(Context context,String accountName, String accountType,
            String colum) {
        return DBDataStorage.getAuthTokenByColumName(context, accountName,
                accountType, colum);
    }

    public String getSsoAuthTokenByColumName(Context context,String accountName, String accountType,
            String colum) {
        return DBDataStorage.getSsoAuthTokenByColumName(context, accountName,
                accountType, colum);
    }

    public void deleteAuthToken(Context context,String accountName, boolean isSSoToken) {
        DBDataStorage.deleteAuthToken(context, accountName, isSSoToken);
    }

    public void deleteSsoAuthToken(Context context,Account account) {
        DBDataStorage.deleteSsoAuthToken(context, account);
    }

    /**
     * In APK mode the list comes from AccountManager accounts of type "com.lenovo.lsf.account", in
     * array order, and no such accounts yields null rather than an empty array. Otherwise the
     * database list is returned as is.
     */
    public String[] getAccounts(Context context) {
        if (Utility.isCalledByAPK(context)) {
            AccountManager mAccountManager = AccountManager.get(context);
            Account[] accounts = mAccountManager
                    .getAccountsByType("com.lenovo.lsf.account");
            if (accounts != null && accounts.length > 0) {
                String[] stringaccounts = new String[accounts.length];
                int i = 0;
                for (Account account : accounts) {
                    stringaccounts[i++] = account.name;
                }
                return stringaccounts;
            } else {
                return null;
            }
        } else {
            return DBDataStorage.getAccounts(context);
        }
    }

    public void setUserData(Context context,String dataName, String value, String accountName) {
        DBDataStorage.setUserData(context, dataName, value, accountName);
    }

    /**
     * In APK mode the account matching accountName is looked up and its "LenovoUser#<dataName>"
     * user data is read through getValue. A null or empty result falls through to the database
     * value, so an empty string stored on the account is never returned from here.
     */
    public String getUserData(Context context,String dataName, String accountName) {
        if(Utility.isCalledByAPK(context)){
            Account account = UserAuthHelper.getAccountByName(context, accountName);
            String userdata = getValue(context,"LenovoUser", dataName, account);
            if(!TextUtils.isEmpty(userdata))return userdata;
        }
        return DBDataStorage.getUserData(context, dataName, accountName);
    }

    public void setCommenData(Context context,String workName, String values) {
        DBDataStorage.setCommenData(context, workName, values);
    }

    public String getCommenData(Context context,String workName) {
        return DBDataStorage.getCommenData(context, workName);
    }

    /**
     * Clears every entry of the StNameCache preference file that setStValue fills.
     */
    public boolean delAllStValue(Context context,Account account) {
        return SharedPreferenceDataStorage.delAllStValue(context);
    }

    public String getUserDataSid(Context context,String sid, String name, Account account) {
        return SharedPreferenceDataStorage.getUserDataSid(context, sid, name, account);
    }

    public String getLdsValue(Context context,String sid) {
        return SharedPreferenceDataStorage.getLdsValue(context, sid);
    }

    public boolean setLdsValue(Context context,String serviceid, String ldsValue) {
        return SharedPreferenceDataStorage.setLdsValue(context, serviceid, ldsValue);
    }

    public boolean delLdsAllValues(Context context) {
        return SharedPreferenceDataStorage.delLdsAllValues(context);
    }

    /**
     * For "LenovoUser", names containing "st" anywhere (matched with indexOf) are read from
     * account user data and cut at the first '#', so a stored "abc#123" returns "abc". Any other
     * sid reads the "userdata" preference file. Any exception is printed and yields null.
     */
    public String getValue(Context context,String sid, String name, Account account) {
        try {
            if ("LenovoUser".equals(sid)) {
                if (name.indexOf("st") >= 0) {
                    String complexSt = UserAuthHelper.getUserData2(context, sid + 
                            "#" + name, account);
                    if (complexSt != null) {
                        // only the part before the first '#' is the st itself
                        String[] sts = complexSt.split("#");
                        return sts[0];
                    }
                }
                // Reached when the name has no "st" or the st lookup returned null; the stored
                // value is returned whole, without splitting.
                return UserAuthHelper.getUserData2(context, sid + "#" + name,
                        account);
            }
            String account_name = null;
            if (account != null) {
                account_name = account.name;
            }
            // The requested name is passed as the name part, so the key read matches the one
            // written by setValue for the same sid, name and account.
            return SharedPreferenceDataStorage.getUserDataSid(context, sid, name,
                    account);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For "LenovoUser" the value is always written to account user data first, under
     * "LenovoUser#<name>". The return value then comes from one extra preference step. Names
     * containing "st" record the key in StNameCache, the exact name "Userid" is also stored in the
     * "userid" file, and any other name reports true. Other sids go only to the "userdata" file.
     * Exceptions are printed and give false.
     */
    public boolean setValue(Context context,String sid, String name, String value, Account account) {
        try {
            if ("LenovoUser".equals(sid)) {
                UserAuthHelper.saveUserData(context, sid + "#" + name, value,
                        account);
                // The "st" test runs before the "Userid" test, so a name matching both takes only
                // the StNameCache path.
                if (name.indexOf("st") >= 0) {
                    return SharedPreferenceDataStorage.setStValue(context, sid, name, value,
                            account);
                } else if ("Userid".equals(name)) {
                    return SharedPreferenceDataStorage.setUserIdValue(context, sid, name, value,
                            account);
                } else {
                    return true;
                }
            } else {
                return SharedPreferenceDataStorage.setUserDataValue(context, sid, name, value,
                        account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void addHistory(Context context, String account) {
        // A null context or an empty account name is ignored, so no blank entry enters the
        // history.
        if(context == null || TextUtils.isEmpty(account))return;
        DBDataStorage.addHistory(context, account);
    }

    public String[] getHistories(Context context) {
        if (context == null) {
            return null;
        }
        List<String> tmphistories = DBDataStorage.getHistories(context);
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccounts();
        if (accounts != null && accounts.length > 0) {
            for (Account a : accounts) {
                String type = a.type;
                if (!"com.lenovo.lsf.account".equals(type)) {
                    String name = a.name;
                    if (!TextUtils.isEmpty(name) && !tmphistories.contains(name)) {
                        if (PatternUtil.checkEmail(name)) {
                            tmphistories.add(name);
                        } else if (PatternUtil.checkPhoneNum(name)) {
                            tmphistories.add(name);
                        }
                    }
                }
            }
        }
        // The array is sized exactly, so toArray fills and returns this same array.
        String[] histories = new String[tmphistories.size()];
        return tmphistories.toArray(histories);
    }

    /**
     * Applies the same filtering as getHistories but returns only device account names not already
     * in the history, in account order; the stored history itself is left out. Names are not added
     * to the history list here, so duplicates are skipped by the explicit check on the new list.
     */
    public String[] getNonLenovoAccount(Context context) {
        if (context == null) {
            return null;
        }
        List<String> tmphistories = DBDataStorage.getHistories(context);
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccounts();

        List<String> nonlenovoaccountslist = new ArrayList<String>();
        if (accounts != null && accounts.length > 0) {
            for (Account a : accounts) {
                String type = a.type;
                if (!"com.lenovo.lsf.account".equals(type)) {
                    String name = a.name;
                    if (!TextUtils.isEmpty(name) && !tmphistories.contains(name)) {
                        if (nonlenovoaccountslist.contains(name))
                            continue;
                        if (PatternUtil.checkEmail(name)) {
                            nonlenovoaccountslist.add(name);
                        } else if (PatternUtil.checkPhoneNum(name)) {
                            nonlenovoaccountslist.add(name);
                        }
                    }
                }
            }
        }
        String[] nonlenovoaccounts = new String[nonlenovoaccountslist.size()];
        return nonlenovoaccountslist.toArray(nonlenovoaccounts);
    }

    /**
     * Stored as a plain string under "lasttimevisit" in the "userdata" preference file, in
     * whatever format the caller passes.
     */
    public void setLastTimeVisit(Context context, String lasttime) {
        SharedPreferenceDataStorage.setLastTimeVisit(context, lasttime);
    }

    public String getLastTimeVisit(Context context) {
        return SharedPreferenceDataStorage.getLastTimeVisit(context);
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private DataCache() {

    }
}
