package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.lsf.lenovoid.accountcache.AccountCacheManager;
import com.lenovo.lsf.lenovoid.net.AccountApi;
import com.lenovo.lsf.lenovoid.net.AuthInfo;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.IOException;

public class UserAuthHelper {

	/**
	 * Blocking call; errors while fetching the current token are ignored and leave it in place.
	 */
	public static void invalidateStToken(Context context, String realmId) {
		AccountManager am = AccountManager.get(context);

		Account account = getAccount(context,
				"com.lenovo.lsf.account");
		if (account != null) {
			try {
				// notifyAuthFailure false means no notification is raised if user interaction is
				// needed.
				String st = am.blockingGetAuthToken(account, realmId, false);
				if (null != st) {
					am.invalidateAuthToken("com.lenovo.lsf.account",
							st);
				}
			} catch (OperationCanceledException e) {
			} catch (AuthenticatorException e) {
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 
	 * @param ct
	 * @param authToken
	 * @param user
	 * @return
	 */
	public static AuthInfo loadAuthInfo(Context ct, String authToken,
			String user) {
		if (authToken == null || user == null) {
			LogUtil.i("UserAuthHelper", "authToken::" + authToken + "::"
					+ "authTokenType::" + user);
			return null;
		}
		AuthInfo info = AccountApi.getAuthInfo(ct, authToken, user);
		if (info != null) {
			String userId = info.getUserId();
			if (userId != null) {
				// Cache entries are keyed by the authToken argument, which callers pass as the
				// realm id.
				AccountCacheManager.getInstance()
						.saveCache(ct, authToken, userId);
			}
			String authData = info.getAuthData();
			if (authData != null) {
				AccountCacheManager.getInstance().saveUserData(ct, authToken,
						authData);
			}
		}

		return info;
	}

	/**
	 * When several accounts of the type exist, only the first one returned is used.
	 */
	public static Account getAccount(Context context, String type) {
		AccountManager am = AccountManager.get(context);
		Account[] accounts = null;
		accounts = am.getAccountsByType(type);
		if (accounts == null || accounts.length <= 0) {
			return null;
		}
		Account account = accounts[0];
		return account;
	}

    /**
     * Returns null when no account has exactly that name; the comparison is case-sensitive.
     */
    public static Account getAccountByName(Context context, String name) {
	    AccountManager am = AccountManager.get(context);
	    Account[] accounts = am.getAccountsByType("com.lenovo.lsf.account");
	    Log.d("RK_PUSHSDK", "HHHHHHHHHHH getLastAccount: accounts.length ==" + accounts.length);
	    Account targetAccount = null;
	    for (Account account : accounts) {
	        if (account.name.equals(name)) {
	            targetAccount =  account;
	            break;
	        }
	    }
	    return targetAccount;
    }
	
	public static boolean hasAccount(Context context) {
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccountsByType("com.lenovo.lsf.account");
		if (accounts == null || accounts.length <= 0) {
			return false;
		}
		return true;
	}

    public static boolean saveUserData(Context context, String key, String value, Account account) {
        AccountManager mAccountManager;
        try {
            mAccountManager = AccountManager.get(context);
            mAccountManager.setUserData(account, key, value);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * A null account falls back to the first device account; any failure gives null.
     */
    public static String getUserData2(Context context, String key, Account account) {
        String result = null;
        try {
            if (account == null) {
                account = getAccount(context, "com.lenovo.lsf.account");
            }
            AccountManager mAccountManager = AccountManager.get(context);
            result = mAccountManager.getUserData(account, key);
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * judge whether the cached st is still valid
     * @return
     */
    static boolean isStValid(String st, String soldttl, String soldtime) {
        if (st != null) {
            LogUtil.i("UserAuthHelper", "getStData(): cache soldtime == " + soldtime);
            LogUtil.i("UserAuthHelper", "getStData(): cache soldttl == " + soldttl);
            if (soldtime != null && soldttl != null) {
                long sold_time = Long.valueOf(soldtime)
                        + Long.valueOf(soldttl) - 3600;
                Time nowTime = new Time();
                nowTime.setToNow();
                // Time.toMillis returns milliseconds, divided to seconds to match the stored time
                // and ttl.
                long now = nowTime.toMillis(false) / 1000;
                if (now < sold_time) {
                    LogUtil.i("UserAuthHelper", "getStData(): cache stdata is valid");
                    return true;
                }
            }
        }
        
        return false;
    }
}
