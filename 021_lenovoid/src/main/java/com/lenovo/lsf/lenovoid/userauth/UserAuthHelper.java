/*
 * Static helpers for reading device accounts through AccountManager, and for the password, code,
 * logout and account-binding flows. The login and bind methods share one pattern. They call the
 * server API, and a failed or error-coded reply becomes the result. Otherwise they split a
 * colon-separated reply whose first three fields fill the argument slots that loginByDisposablePwd
 * fills with tgt, ttl and user id. They then register the account and save the login info through
 * NormalSingleUserAuthHelper. logout and the first bind overload also remove older accounts and
 * their cached tokens.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.lsf.lenovoid.accountcache.AccountCacheManager;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.AuthResult;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.net.AccountApi;
import com.lenovo.lsf.lenovoid.net.AuthInfo;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.PreferencesHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthHelper {

	/**
	 * Fetches the current token without prompting and invalidates it, so AccountManager drops it
	 * from its token cache. A missing account is a no-op and every listed failure is ignored.
	 */
	public static void invalidateStToken(Context context, String realmId) {
		AccountManager am = AccountManager.get(context);

		Account account = getAccount(context,
				"com.lenovo.lsf.account");
		if (account != null) {
			try {
				// blockingGetAuthToken waits for the authenticator, so this method is not suited
				// to the main thread.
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
		// Both arguments must be non-null or no request is made and null is returned. The argument
		// named authToken is also the key under which the results are cached; SingleUserAuth
		// passes a realm id here.
		if (authToken == null || user == null) {
			LogUtil.i("UserAuthHelper", "authToken::" + authToken + "::"
					+ "authTokenType::" + user);
			return null;
		}
		// A non-null result's user id and auth data are each cached only when present, so a
		// partial answer still caches what it has.
		AuthInfo info = AccountApi.getAuthInfo(ct, authToken, user);
		if (info != null) {
			String userId = info.getUserId();
			if (userId != null) {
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
	 * Returns the first account AccountManager lists for the type, or null when there is none.
	 * With several accounts, which one is first depends on AccountManager's ordering.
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
     * Linear search for an exact, case-sensitive name among accounts of the fixed type; returns
     * null when none matches.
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

    /**
     * Any exception from setUserData is printed and turned into false. True only means the call
     * returned without throwing.
     */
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
    
    public static String getUserData2(Context context, String key, Account account) {
        String result = null;
        try {
            // A null account falls back to the first account of the fixed type. Null is returned
            // if there is none or the read throws.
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
        // The stored time and ttl are decimal strings compared with the current time in seconds.
        // The token counts as valid only until 3600 seconds before time plus ttl. Example: time
        // 1000000 and ttl 7200 give a cutoff of 1003600, so now = 1003599 is valid and 1003600 is
        // not. A non-numeric value makes Long.valueOf throw, which getStDataCached's catch turns
        // into null.
        if (st != null) {
            LogUtil.i("UserAuthHelper", "getStData(): cache soldtime == " + soldtime);
            LogUtil.i("UserAuthHelper", "getStData(): cache soldttl == " + soldttl);
            if (soldtime != null && soldttl != null) {
                long sold_time = Long.valueOf(soldtime)
                        + Long.valueOf(soldttl) - 3600;
                Time nowTime = new Time();
                nowTime.setToNow();
                long now = nowTime.toMillis(false) / 1000;
                if (now < sold_time) {
                    LogUtil.i("UserAuthHelper", "getStData(): cache stdata is valid");
                    return true;
                }
            }
        }
        
        return false;
    }

    public static LoginResult loginByUsername(Context context, String realm,
                                              String user, String password, String thirdPartyName, String appKey) {
        // errFlag starts true and is cleared only on the success branch, so every early return
        // reports failure with an error code in the message.
        LoginResult result = new LoginResult();
        result.errFlag = true;

        if (TextUtils.isEmpty(realm)) {
            result.setMessage("USS-C0103");
            return result;
        }

        if (TextUtils.isEmpty(user)) {
            result.setMessage("USS-C0101");
            return result;
        }

        String getTgtDataResult = LenovoIdServerApi.regLogin(
                context, realm, user, password, thirdPartyName, appKey);
        // A reply that Utility.isFailed rejects is passed back unchanged as the message.
        if (Utility.isFailed(getTgtDataResult)) {
            result.setMessage(getTgtDataResult);
            return result;
        }
        // The reply needs at least three colon-separated fields, and a fourth, when present,
        // becomes the account name; otherwise the realm is used. Example: a:b:c gives the realm as
        // the name, while a:b:c:d gives d. split drops trailing empty fields, so a:b:c: also falls
        // back to the realm. With fewer than three fields the result is USS-C0200.
        String string[] = getTgtDataResult.split(":");
        if (string.length > 2 && string[0] != null && string[1] != null && string[2] != null) {
            String userName = string.length > 3 ? string[3] : null;
            if (userName == null)
                userName = realm;

            NormalSingleUserAuthHelper.addAccountToAccountManager(context, "",
                    string[2], userName, user, string[0], string[1]);
            NormalSingleUserAuthHelper.saveLoginInfo(context, userName,
                    string[0], string[1], string[2], true);

            // On success the message carries the first field and the ticket carries the chosen
            // account name.
            result.setMessage(string[0]);
            result.setTicket(userName);
            result.errFlag = false;
            return result;
        }
        result.setMessage("USS-C0200");
        return result;
    }

    /**
     * Static synchronized, so it holds the class lock and never runs at the same time as logout or
     * another password login.
     */
    public static synchronized LoginResult loginWithPassword(Context context, String username,
                                                String password,
                                                int signInType, boolean savepassword, String thirdparty) {
        LoginResult result = new LoginResult();
        result.errFlag = true;

        if (TextUtils.isEmpty(username)) {
            result.setMessage("USS-C0103");
            return result;
        }

        if (TextUtils.isEmpty(password)) {
            result.setMessage("USS-C0101");
            return result;
        }


        String getTgtDataResult = LenovoIdServerApi.getTgtData(context,
                username, password, savepassword);
        // Unlike loginByUsername, failure is detected only by a USS prefix on the reply, compared
        // ignoring case.
        String shortString = getTgtDataResult.substring(0, 3);
        if (shortString.equalsIgnoreCase("USS")) {
            result.setMessage(getTgtDataResult);
            return result;
        }


        String string[] = getTgtDataResult.split(":");
        if (string.length > 2 && string[0] != null && string[1] != null && string[2] != null) {
            String userName = string.length > 3 ? string[3] : null;
            // Falls back to the typed username when the reply has no fourth field.
            if (userName == null)
                userName = username;
            NormalSingleUserAuthHelper.addAccountToAccountManager(context, thirdparty,
                    string[2], userName, password, string[0], string[1]);
            NormalSingleUserAuthHelper.saveLoginInfo(context, userName,
                    string[0], string[1], string[2], true);
            result.setMessage(string[0]);
            result.setTicket(userName);
            result.errFlag = false;
            // Record the login name in the history table; older entries are trimmed while more than ten remain.
            if (!TextUtils.isEmpty(username)) {
                DataCache.getInstance().addHistory(context, username.toLowerCase(Locale.getDefault()));
            }
            return result;
        }

        result.setMessage("USS-C0200");
        return result;
    }

    /**
     * Holds the same class lock as loginWithPassword. It marks logout as in progress and reads the
     * user's stored tgt first. It removes local accounts and cached tokens, then sends the tgt to
     * the server, then broadcasts the change. It always returns 0; a server error is only logged.
     */
    public static synchronized int logout(Context context, String username, boolean flag) {
        NormalSingleUserAuthHelper.isLogoutting = true;
        String tgtData = DataCache.getInstance().getUserData(context, "TgtData", username);

        // Only in the package compared here are the account's cached tokens deleted and the
        // boot-registration system setting reset. Writing Settings.System needs a permission the
        // caller may lack, so a failure there is ignored.
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            Account old = UserAuthHelper2.getAccountByName(context, username);
            if (old != null) {
                DataCache.getInstance().delAllStValue(context, old);
            }

            try {
                Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 0);
            } catch (Exception e) {
            }
        }
        NormalSingleUserAuthHelper.removeLenovoAccount(context, username);

        PreferencesHelper ph = new PreferencesHelper(context);
        ph.remove("areacode");

        // The previously recorded user is found through a different source depending on the
        // package. When that user differs from the one being logged out, it is removed too, so
        // both the named and the recorded user lose their local accounts.
        String oldUserName;
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            oldUserName = UserAuthHelper2.getAccountName(context);
        } else {
            oldUserName = LoginFlow.getCachedUserId(context);
        }
        if (oldUserName != null && !oldUserName.equals(username)) {
            if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
                Account old = UserAuthHelper2.getAccountByName(context, oldUserName);
                if (old != null) {
                    DataCache.getInstance().delAllStValue(context, old);
                }
            }
            NormalSingleUserAuthHelper.removeLenovoAccount(context, oldUserName);
        }

        Logger.debug("NormalSingleUserAuthHelper", " logout case 1"
                + context.getPackageName());
        String source_client = DeviceInfo2.getUserAgent(context);
        String lang = DeviceInfo2.getLocale(context);

        // Three key/value pairs sent form-encoded to the client logout endpoint; a null tgtData is
        // still sent as the value.
        String[] params = {"source", source_client, "lang", lang, "lpsutgt", tgtData};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            LenovoIdServerApi.sendRequest(context, HttpMethod.POST,
                    UssDataHelper.getUssUrl(context), "authen/1.2/clientlogout", params,
                    headers);
        } catch (ApiException e) {
            Logger.error("LenovoIdServerApi", "logout", e);
        }

        // Within the package compared here, flag decides whether the notification with the fixed
        // id is cancelled and a broadcast closing all SDK activities is sent to this package.
        // Other packages always get a status broadcast with status 1 instead.
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            if (flag) {
                NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(12345678);
                Intent closeWindowAll = new Intent();
                String lp = context.getPackageName();
                if (lp != null) {
                    closeWindowAll.setPackage(lp);
                }
                closeWindowAll
                        .setAction("CLOSE_SDK_ALL_ACTIVITIES");
                context.sendBroadcast(closeWindowAll);
            }
        } else {
            Logger.debug("NormalSingleUserAuthHelper", " logout broadcast");
            Intent i = new Intent("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
            if (!"com.lenovo.lsf.user".equals(context.getPackageName())) {
                i.setPackage(context.getPackageName());
            }
            i.putExtra("status", "1");
            context.sendBroadcast(i);
        }
        return 0;
    }

    /**
     * Two steps. A code login returns tgt, ttl and account id, and getUserInfoByTgt then supplies
     * the account name. Between the steps the values are kept in LoginResult: the message and
     * userName hold the tgt, primaryName holds the ttl and userId holds the account id.
     */
    public static LoginResult loginByDisposablePwd(Context context, String phoneNum,
                                                   String realm, String disposablePwd) {
        LoginResult result = new LoginResult();
        String devId = DeviceInfo2.getUuid(context);
        String[] params = {"mobile", phoneNum, "realm", realm, "deviceId", devId, "code", disposablePwd};
        try {
            HttpResponse ussRsp = LenovoIdServerApi.sendRequest(context, HttpMethod.POST,
                    UssDataHelper.getUssUrl(context), "accounts1.2/1.4/regLoginClientByCode", params, null);

            // A non-200 status is converted by errorToString. A 200 reply with an empty body or
            // bad JSON becomes USS-C0203. A status other than 1 becomes status_message; for
            // example status 2 with message x gives 2_x.
            if (ussRsp.statusCode != 200) {
                String errorCode = LenovoIdServerApi.errorToString(ussRsp);
                result.errFlag = true;
                result.setMessage(errorCode);
            } else {
                String ussRspJson = ussRsp.getBodyText();
                if (!TextUtils.isEmpty(ussRspJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ussRspJson);
                        int status = jsonObject.optInt("status");
                        if (status == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String uid = data.optString("accountId");
                            String tgt = data.optString("tgt");
                            String ttl = data.optString("tgtTtl", "3456000");
                            result.setMessage(tgt);
                            result.setUserName(tgt);
                            result.setPrimaryName(ttl);
                            result.setUserId(uid);
                        } else {
                            String msg = jsonObject.optString("message");
                            result.errFlag = true;
                            msg = status + "_" + msg;
                            result.setMessage(msg);
                        }
                    } catch (JSONException e) {
                        result.errFlag = true;
                        result.setMessage("USS-C0203");
                    }
                } else {
                    result.errFlag = true;
                    result.setMessage("USS-C0203");
                }
            }
        } catch (ApiException e) {
            Logger.error("LenovoIdServerApi", "getStData", e);
            result.errFlag = true;
            result.setMessage("USS-C0203");
        }

        // Continues only when the message does not start with USS and errFlag is not true. On
        // success the message is the tgt, so a tgt that is itself a USS code also stops here.
        if (result.getMessage().regionMatches(true, 0, "USS", 0, 3)
                || result.errFlag == true) {
            return result;
        } else {
            String errorCode = null;
            String tgt = result.getUserName();
            String userId = result.getUserId();
            String ttl = result.getPrimaryName();
            String pratorl = null;
            AuthResult ar = LenovoIdServerApi.getUserInfoByTgt(context, phoneNum, tgt);
            errorCode = ar.getError();
            // Any non-empty error from the user-info lookup makes the whole login fail, even
            // though the code login succeeded.
            if (!TextUtils.isEmpty(errorCode)) {
                result.errFlag = true;
                result.setMessage(errorCode);
                return result;
            }
            pratorl = ar.getTtl();
            // The name that getUserInfoByTgt returns through getTtl is used first; the phone
            // number is used when that name is empty.
            if (TextUtils.isEmpty(pratorl)) {
                pratorl = phoneNum;
            }

            // On success the message still holds the tgt and the ticket holds the chosen account
            // name.
            result.setTicket(pratorl);
            NormalSingleUserAuthHelper.addAccountToAccountManager(context, realm,
                    userId, pratorl, null, tgt, ttl);
            NormalSingleUserAuthHelper.saveLoginInfo(context, pratorl, tgt, ttl, userId, true);

            return result;
        }
    }

    public static String bindThirdPartyAccount(Context context, String realm,
                                               String user, String password, String thirdPartyName, String appKey, String name, String token, String oldUser) {
        // Binds a third-party login and switches the device to the resulting account. Only after
        // the server accepts the bind are the old user's account and cached tokens removed, along
        // with any other recorded user. Only then is the new account added.
        if (realm == null || realm.isEmpty()) {
            return "USS-C0103";
        }
        String getTgtDataResult = LenovoIdServerApi.bindThirdPartyAccount(context, realm, user, password, thirdPartyName, appKey, name, token);
        // The failing reply string is returned as it is, so callers receive either an error string
        // or first field and name joined by a colon.
        if (Utility.isFailed(getTgtDataResult)) {

            return getTgtDataResult;
        }

        // Remove the data of the old user and of any other stored user.
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            Account old = UserAuthHelper2.getAccountByName(context, oldUser);
            if (old != null) {
                DataCache.getInstance().delAllStValue(context, old);
            }

            try {
                Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 0);
            } catch (Exception e) {
            }
        }
        NormalSingleUserAuthHelper.removeLenovoAccount(context, oldUser);

        String oldUserName;
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            oldUserName = UserAuthHelper2.getAccountName(context);
        } else {
            oldUserName = LoginFlow.getCachedUserId(context);
        }
        // A recorded user different from oldUser is removed too, using the same package-dependent
        // lookup as logout.
        if (oldUserName != null && !oldUserName.equals(oldUser)) {
            if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
                Account old = UserAuthHelper2.getAccountByName(context, oldUserName);
                if (old != null) {
                    DataCache.getInstance().delAllStValue(context, old);
                }
            }

            NormalSingleUserAuthHelper.removeLenovoAccount(context, oldUserName);
        }
        String string[] = getTgtDataResult.split(":");
        // Requires four fields. The fourth is the default name, replaced by the name from
        // getUserInfoByTgt when that call returns no error, and by realm when both are empty.
        // Example: fields t, x, u, n with no server name give t:n.
        if (string != null && string.length > 3 && string[0] != null && string[1] != null && string[2] != null
                && string[3] != null) {
            AuthResult ar = LenovoIdServerApi.getUserInfoByTgt(context, realm, string[0]);
            String serverUserName = null;
            if (ar != null && ar.getError() == null) {
                serverUserName = ar.getTtl();
            }

            String newUserName = string[3];
            if (!TextUtils.isEmpty(serverUserName)) {
                newUserName = serverUserName;
            }

            if (TextUtils.isEmpty(newUserName)) {
                newUserName = realm;
            }
            NormalSingleUserAuthHelper.addAccountToAccountManager(context, null,
                    string[2], newUserName, null, string[0], string[1]);
            NormalSingleUserAuthHelper.saveLoginInfo(context, newUserName,
                    string[0], string[1], string[2], true);

            Logger.debug("NormalSingleUserAuthHelper", "bindingThirdPartyAccount name = " + newUserName);
            return string[0] + ":" + newUserName;
        }
        return "USS-C0200";
    }

    /**
     * Same bind flow with an explicit sign-in type and save-password flag sent to the server, but
     * no existing account is removed before the new one is added.
     */
    public static String bindThirdPartyAccount(Context context, String realm, String user, String password, String thirdPartyName, String appKey, String name, String token, String userNameForBroadCast, boolean savepassword, int signInType) {
        if (realm == null || realm.isEmpty()) {
            return "USS-C0103";
        }
        String getTgtDataResult = LenovoIdServerApi.bindThirdPartyAccountWithType(context, realm, user, password, thirdPartyName, token, savepassword, signInType);
        if (Utility.isFailed(getTgtDataResult)) {

            return getTgtDataResult;
        }
        String string[] = getTgtDataResult.split(":");
        if (string != null && string.length > 3 && string[0] != null && string[1] != null && string[2] != null
                && string[3] != null) {
            AuthResult ar = LenovoIdServerApi.getUserInfoByTgt(context, realm, string[0]);
            String serverUserName = null;
            if (ar != null && ar.getError() == null) {
                serverUserName = ar.getTtl();
            }

            // Name selection matches the first overload: server name first, then the fourth field,
            // then realm.
            String newUserName = string[3];
            if (!TextUtils.isEmpty(serverUserName)) {
                newUserName = serverUserName;
            }

            if (TextUtils.isEmpty(newUserName)) {
                newUserName = realm;
            }
            NormalSingleUserAuthHelper.addAccountToAccountManager(context, null,
                    string[2], newUserName, null, string[0], string[1]);
            NormalSingleUserAuthHelper.saveLoginInfo(context, newUserName,
                    string[0], string[1], string[2], true);

            Logger.debug("NormalSingleUserAuthHelper", "bindingThirdPartyAccount name = " + newUserName);
            return string[0] + ":" + newUserName;
        }
        return "USS-C0200";
    }
}
