/*
 * Signs a user in against a remote account server, stores the returned ticket-granting ticket
 * (TGT) and per-realm service tickets locally, hands those tickets out to apps, and signs the user
 * out. Each login path (password, credential, third-party binding) sends its request through
 * ServerApi and splits the colon-separated reply. It then registers a system account and writes
 * the session fields through AccountStore. Ticket requests reuse a cached ticket when they can,
 * renew the TGT once half its lifetime has passed, and may block while a web page collects user
 * confirmation. The static flags are shared by every caller, but only login and logout are
 * synchronized.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.db.DBDataStorage;
import com.lenovo.lsf.lenovoid.network.AppKeyInfo;
import com.lenovo.lsf.lenovoid.network.AuthResult;
import com.lenovo.lsf.lenovoid.network.HttpHelper;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.network.UserInfo;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;

public final class NormalSingleUserAuthHelper {
	/**
	 * Provider rows under this URI with the shared sid are deleted by clearUserData, but only when
	 * a push component is installed.
	 */
	private static final Uri userDataUri;
	/**
	 * Set at the start of logout and reset at the end of every clearUserData call; while it is
	 * true, the ticket and renewal methods return an error code without any network call.
	 */
	public static boolean loggingOut;
	/**
	 * Stops a second TGT renewal from starting while one is in flight; it is set just before
	 * renewTgtData runs and cleared there once the server has answered.
	 */
	private static boolean renewing;
	/**
	 * Polled every 500 ms by handleGetStRequest while a confirmation page is open; only the
	 * accessor below sets it to false.
	 */
	static boolean waitingForWebResult;
	/**
	 * Read after the confirmation wait ends; when it is non-null, it replaces the web-confirmation
	 * reply that handleGetStRequest returns.
	 */
	static String webResult;

	static {
		userDataUri = Uri.parse("content://com.android.provider.pushsetting/userdata");
		loggingOut = false;
		// Starts true, and handleGetStRequest sets it to true again before each wait, so a value
		// cleared by an earlier page cannot skip the next wait.
		waitingForWebResult = true;
		webResult = null;
		renewing = false;
	}

	/**
	 * Synchronized on the class, so it is serialized with logout but not with the other login
	 * methods. The result starts with hasError set, so every early return reports failure and only
	 * the full success path clears it.
	 */
	public static synchronized AuthResult login(Context context, String userName, String password, boolean loginOption, String authTokenType) {
		AuthResult result;
		result = new AuthResult();
		result.hasError = true;
		// Both inputs are checked before any network traffic, so an empty name or password never
		// reaches the server.
		if(TextUtils.isEmpty(userName)) {
			result.setResult("USS-0x0103");
			return result;
		}

		if(TextUtils.isEmpty(password)) {
			result.setResult("USS-0x0101");
			return result;
		}

		// The server reply is either an error string with the USS prefix or colon-separated
		// fields.
		String response = ServerApi.login(context, userName, password, loginOption);
		if(response.substring(0, 3).equalsIgnoreCase("USS")) {
			result.setResult(response);
			return result;
		}

		// response: tgt:ttl:userId:accountName
		String[] parts = response.split(":");
		// Fewer than three fields is rejected. Example: "abc:3600:42" gives TGT "abc", TTL "3600"
		// and user id "42", and the account name then falls back to userName.
		if((parts.length < 3) || (parts[0] == null) || (parts[1] == null) || (parts[2] == null)) {
			result.setResult("USS-0x0200");
			return result;
		}

		// The fourth field, when present, is the server's account name and wins over the name the
		// user typed.
		String accountName = (parts.length > 3) ? parts[3] : null;
		if(accountName == null) {
			accountName = userName;
		}

		// The account is registered before the session is saved, because saveLoginSession looks up
		// the system account by name when running in LSF.
		NormalSingleUserAuthHelper.addLenovoAccount(context, authTokenType, parts[2], accountName, password, parts[0], parts[1]);
		NormalSingleUserAuthHelper.saveLoginSession(context, accountName, parts[0], parts[1], parts[2]);
		// On success the result carries the TGT itself, not a message.
		result.setResult(parts[0]);
		result.setUserName(accountName);
		result.hasError = false;
		AccountStore.getInstance();
		// Records the name exactly as the user typed it, even when the server supplied a different
		// account name.
		AccountStore.recordLoginName(context, userName);
		return result;
	}

	/**
	 * Follows the same flow as login, with three differences: errors are detected with
	 * isErrorCode, the account is registered with an empty token type, and no login name is
	 * recorded. It is also not synchronized.
	 */
	public static AuthResult loginWithOptions(Context context, String userName, String password, String firstOption, String secondOption, String thirdOption) {
		AuthResult result;
		result = new AuthResult();
		result.hasError = true;
		if(TextUtils.isEmpty(userName)) {
			result.setResult("USS-0x0103");
			return result;
		}

		if(TextUtils.isEmpty(password)) {
			result.setResult("USS-0x0101");
			return result;
		}

		String response = ServerApi.loginWithOptions(context, userName, password, firstOption, secondOption, thirdOption);
		if(LenovoIdUtils.isErrorCode(response)) {
			result.setResult(response);
			return result;
		}

		String[] parts = response.split(":");
		if((parts.length < 3) || (parts[0] == null) || (parts[1] == null) || (parts[2] == null)) {
			result.setResult("USS-0x0200");
			return result;
		}

		String accountName = (parts.length > 3) ? parts[3] : null;
		if(accountName == null) {
			accountName = userName;
		}

		NormalSingleUserAuthHelper.addLenovoAccount(context, "", parts[2], accountName, password, parts[0], parts[1]);
		NormalSingleUserAuthHelper.saveLoginSession(context, accountName, parts[0], parts[1], parts[2]);
		result.setResult(parts[0]);
		result.setUserName(accountName);
		result.hasError = false;
		return result;
	}

	/**
	 * Writes seven session fields into the per-user store and sets a global settings flag. In LSF
	 * it copies the same fields into the system account's user data and broadcasts status 2.
	 * TgtDatatime is in seconds and LoginTime in milliseconds.
	 */
	public static void saveLoginSession(Context context, String userName, String tgtData, String tgtTtl, String userId) {
		AccountStore.getInstance();
		AccountStore.initUser(context, userName);
		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "Userid", userId, userName);
		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "UserName", userName, userName);
		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "IsLogon", "1", userName);
		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "TgtData", tgtData, userName);
		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "TgtDatattl", tgtTtl, userName);
		AccountStore.getInstance();
		// Seconds from currentTimeSeconds, the same unit that isTgtValid2 and getAuthTicket
		// compare against.
		AccountStore.saveAccountData(context, "TgtDatatime", String.valueOf(NormalSingleUserAuthHelper.currentTimeSeconds()), userName);
		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "LoginTime", String.valueOf(System.currentTimeMillis()), userName);
		Settings.System.putInt(context.getContentResolver(), "lenovoid_has_login", 1);
		if(LenovoIdUtils.isRunningInLsf(context)) {
			// The lookup relies on the account that the login path registered just before this
			// call.
			Account account = AccountUtils.getAccountByName(context, userName);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "Userid", userId, account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "UserName", userName, account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "IsLogon", "1", account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "TgtData", tgtData, account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "TgtDatattl", tgtTtl, account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "TgtDatatime", String.valueOf(NormalSingleUserAuthHelper.currentTimeSeconds()), account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "LoginTime", String.valueOf(System.currentTimeMillis()), account);
			Logger.info("NormalSingleUserAuthHelper", " login broadcast");
			// Status 2 is sent after a login, and logout sends status 1.
			NormalSingleUserAuthHelper.sendStatusBroadcast(context, 2);
		}
	}

	/**
	 * Returns the account name on success rather than the TGT, and returns server or parse errors
	 * as USS strings, so callers tell the two apart by the prefix. All four fields are required
	 * here, unlike password login. The realm is passed as the auth token type, and no password is
	 * stored.
	 */
	public static String loginWithCredential(Context context, String realm, String credential) {
		String response = ServerApi.loginWithCredential(context, realm, credential);
		if(response.substring(0, 3).equalsIgnoreCase("USS")) {
			return response;
		}

		String[] parts = response.split(":");
		if((parts.length < 4) || (parts[0] == null) || (parts[1] == null) || (parts[2] == null) || (parts[3] == null)) {
			return "USS-0x0200";
		}

		String accountName = parts[3];
		String tgtData = parts[0];
		NormalSingleUserAuthHelper.addLenovoAccount(context, realm, parts[2], accountName, null, tgtData, parts[1]);
		NormalSingleUserAuthHelper.saveLoginSession(context, accountName, tgtData, parts[1], parts[2]);
		// Links the realm to the account that signed in with its credential.
		ServerApi.saveRealmAccount(context, realm, accountName);
		return accountName;
	}

	/**
	 * In LSF the account is added directly with addAccountExplicitly, and failures are only
	 * printed. Outside LSF nothing happens unless AppConfig reports the configuration is
	 * available; otherwise the session fields travel in the options bundle to the account
	 * authenticator through addAccount.
	 */
	public static void addLenovoAccount(Context context, String authTokenType, String userId, String userName, String password, String tgtData, String tgtExpiredTime) {
		if(LenovoIdUtils.isRunningInLsf(context)) {
			try {
				// Password may be null on credential and third-party logins; no user data bundle
				// is attached.
				AccountManager.get(context).addAccountExplicitly(new Account(userName, "com.lenovo.lsf.account"), password, null);
			}
			catch(Exception e) {
				e.printStackTrace();
			}

			return;
		}

		if(!AppConfig.isAvailable(context)) {
			return;
		}

		AccountManager manager = AccountManager.get(context);
		Bundle options = new Bundle();
		options.putString("source", DeviceInfo.getSource(context));
		options.putString("userId", userId);
		options.putString("username", userName);
		options.putString("password", password);
		options.putString("tgtData", tgtData);
		options.putString("tgtExpiredTime", tgtExpiredTime);
		if((context instanceof Activity)) {
			// Passing the Activity lets AccountManager launch the authenticator's UI itself;
			// without one, the call at the end passes no Activity.
			manager.addAccount("com.lenovo.lsf.account", authTokenType, null, options, ((Activity)context), null, null);
			return;
		}

		manager.addAccount("com.lenovo.lsf.account", authTokenType, null, options, null, null, null);
	}

	// Ends the wait loop in handleGetStRequest.
	static boolean access$000() {
		// Clearing the flag lets the polling thread leave its loop within one 500 ms sleep. The
		// return value carries no information.
		NormalSingleUserAuthHelper.waitingForWebResult = false;
		return false;
	}

	/**
	 * Direct pass-through to the server call for the realm's key data.
	 */
	public static AppKeyInfo getAppKeyInfo(Context context, String realm) {
		return ServerApi.getAppKeyInfo(context, realm);
	}

	/**
	 * Works in this order: account and logout check, cached ticket, TGT renewal, server request,
	 * then caching the new ticket. The stored cache values must be decimal seconds, because
	 * Long.valueOf throws on anything else.
	 */
	public static String getAuthTicket(Context context, String realm, String userName, String appName, String packageName, String signature) {
		AccountStore.getInstance();
		String[] accountNames = AccountStore.getAccountNames(context);
		// With no stored accounts, or while a logout is running, an error code is returned without
		// touching the network.
		if((accountNames == null) || (accountNames.length == 0) || NormalSingleUserAuthHelper.loggingOut) {
			return "USS-0x0202";
		}

		// Sets up the user's local entry when the database holds no accounts yet.
		if(DBDataStorage.getAccounts(context) == null) {
			AccountStore.getInstance();
			AccountStore.initUser(context, userName);
		}

		AccountStore.getInstance();
		String cachedTicket;
		// Tickets are cached per user and realm, together with the time they were saved and their
		// TTL.
		String authToken = AccountStore.getAccountValue(context, userName, realm, "authtoken");
		if(authToken != null) {
			AccountStore.getInstance();
			String tokenTime = AccountStore.getAccountValue(context, userName, realm, "authtokenTime");
			AccountStore.getInstance();
			String tokenTtl = AccountStore.getAccountValue(context, userName, realm, "authtokenTtl");
			if((tokenTime != null) && (tokenTtl != null)) {
				long savedTime = Long.valueOf(tokenTime);
				// the cached ticket is dropped two hours before its TTL runs out
				long expireTime = savedTime + Long.valueOf(tokenTtl) - 7200L;
				long now = NormalSingleUserAuthHelper.currentTimeSeconds();
				// A clock that now reads earlier than the save time makes the cache unusable.
				if(now < savedTime) {
					Logger.info("NormalSingleUserAuthHelper", "system changed, st invalid");
					cachedTicket = null;
				}
				else if(now < expireTime) {
					cachedTicket = authToken;
				}
				else {
					cachedTicket = null;
				}
			}
			else {
				cachedTicket = null;
			}
		}
		else {
			cachedTicket = null;
		}

		if(cachedTicket != null) {
			return cachedTicket;
		}

		// Renewal runs before the ticket request so that handleGetStRequest reads the fresh
		// TgtData from the store. The return value of renewTgtData is ignored here.
		if(!NormalSingleUserAuthHelper.isTgtValid2(context, userName) && !NormalSingleUserAuthHelper.renewing) {
			NormalSingleUserAuthHelper.renewing = true;
			NormalSingleUserAuthHelper.renewTgtData(context, userName);
		}

		String response = NormalSingleUserAuthHelper.handleGetStRequest(context, realm, userName, appName, packageName, signature);
		if(LenovoIdUtils.isErrorCode(response)) {
			return response;
		}

		// The reply is ticket:ttl, optionally followed by a new TGT and its TTL. The first two
		// fields are cached with the current second count.
		String[] parts = response.split(":");
		AccountStore.getInstance();
		AccountStore.saveAccountValue(context, userName, realm, parts[0], parts[1], String.valueOf(NormalSingleUserAuthHelper.currentTimeSeconds()));
		// Exactly four fields means the server also rotated the TGT, so the stored TGT fields are
		// replaced.
		if(parts.length == 4) {
			AccountStore.getInstance();
			AccountStore.saveAccountData(context, "TgtData", parts[2], userName);
			AccountStore.getInstance();
			AccountStore.saveAccountData(context, "TgtDatattl", parts[3], userName);
			AccountStore.getInstance();
			AccountStore.saveAccountData(context, "TgtDatatime", String.valueOf(NormalSingleUserAuthHelper.currentTimeSeconds()), userName);
		}

		return parts[0];
	}

	/**
	 * Same flow as getAuthTicket but with no cache check, so a server request is always made. The
	 * app name and signature are passed as null, so they are derived from the package.
	 */
	public static String getAuthTicketForPackage(Context context, String realm, String userName, String packageName) {
		AccountStore.getInstance();
		String[] accountNames = AccountStore.getAccountNames(context);
		if((accountNames == null) || (accountNames.length == 0) || NormalSingleUserAuthHelper.loggingOut) {
			return "USS-0x0202";
		}

		if(DBDataStorage.getAccounts(context) == null) {
			AccountStore.getInstance();
			AccountStore.initUser(context, userName);
		}

		if(!NormalSingleUserAuthHelper.isTgtValid2(context, userName) && !NormalSingleUserAuthHelper.renewing) {
			NormalSingleUserAuthHelper.renewing = true;
			NormalSingleUserAuthHelper.renewTgtData(context, userName);
		}

		String response = NormalSingleUserAuthHelper.handleGetStRequest(context, realm, userName, null, packageName, null);
		if(LenovoIdUtils.isErrorCode(response)) {
			return response;
		}

		String[] parts = response.split(":");
		AccountStore.getInstance();
		AccountStore.saveAccountValue(context, userName, realm, parts[0], parts[1], String.valueOf(NormalSingleUserAuthHelper.currentTimeSeconds()));
		if(parts.length == 4) {
			AccountStore.getInstance();
			AccountStore.saveAccountData(context, "TgtData", parts[2], userName);
			AccountStore.getInstance();
			AccountStore.saveAccountData(context, "TgtDatattl", parts[3], userName);
			AccountStore.getInstance();
			AccountStore.saveAccountData(context, "TgtDatatime", String.valueOf(NormalSingleUserAuthHelper.currentTimeSeconds()), userName);
		}

		return parts[0];
	}

	/**
	 * Needs at least four reply fields. The account name is chosen in order: the name from the
	 * user info lookup, then the fourth field, then the realm itself. It returns TGT:name, for
	 * example "abc:alice".
	 */
	public static String bindThirdPartyAccount(Context context, String realm, String accessToken, String thirdPartyName, String openId, String appKey, String packageName, String signature, String language, boolean silent, int accountType) {
		String result;
		if((realm == null) || (realm.isEmpty())) {
			result = "USS-0x0103";
		} else {
			String response = ServerApi.bindThirdPartyAccount(context, realm, accessToken, thirdPartyName, openId, appKey, packageName, signature, language, silent, accountType);
			if(LenovoIdUtils.isErrorCode(response)) {
				return response;
			}

			String[] parts = response.split(":");
			if((parts == null) || (parts.length <= 3) || (parts[0] == null) || (parts[1] == null) || (parts[2] == null) || (parts[3] == null)) {
				result = "USS-0x0200";
			} else {
				// The lookup uses the TGT from the first field and is used only to pick the
				// display name; a failed lookup falls through to the fourth field.
				UserInfo userInfo = ServerApi.getUserInfo(context, realm, parts[0]);
				String infoName = null;
				if((userInfo != null) && (userInfo.getErrorCode() == null)) {
					infoName = userInfo.getUserName();
				}

				String accountName = parts[3];
				if(!TextUtils.isEmpty(infoName)) {
					accountName = infoName;
				}

				if(TextUtils.isEmpty(accountName)) {
					accountName = realm;
				}

				NormalSingleUserAuthHelper.addLenovoAccount(context, null, parts[2], accountName, null, parts[0], parts[1]);
				NormalSingleUserAuthHelper.saveLoginSession(context, accountName, parts[0], parts[1], parts[2]);
				Logger.info("NormalSingleUserAuthHelper", "bindingThirdPartyAccount name = " + accountName);
				result = parts[0] + ":" + accountName;
			}
		}

		return result;
	}

	/**
	 * The TGT is read before clearUserData deletes it, because the server logout further down
	 * needs it. Always returns 0.
	 */
	public static synchronized int logout(Context context, String userName, boolean closeActivities) {
		NormalSingleUserAuthHelper.loggingOut = true;
		AccountStore.getInstance();
		String tgtData = AccountStore.getSecureValue(context, "TgtData", userName);
		NormalSingleUserAuthHelper.clearUserData(context, userName);
		if(LenovoIdUtils.isRunningInLsf(context)) {
			// In LSF the TGT copy in the system account's user data is removed, when the account
			// can still be found.
			Account account = AccountUtils.getAccountByName(context, userName);
			if(account != null) {
				AccountStore.getInstance();
				AccountStore.removeUserDataWithAccount(context, "LenovoUser", "TgtData", account);
			}

			Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 0);
		}

		String currentAccountName;
		// The currently recorded account is cleared too when it differs from the name being logged
		// out.
		if(LenovoIdUtils.isRunningInLsf(context)) {
			currentAccountName = NormalSingleUser.getAccountName(context);
		}
		else {
			currentAccountName = LocalAccountHelper.getAccountName(context);
		}

		if((currentAccountName != null) && (!currentAccountName.equals(userName))) {
			NormalSingleUserAuthHelper.clearUserData(context, currentAccountName);
		}

		Logger.info("NormalSingleUserAuthHelper", " curAccountName" + currentAccountName);
		Logger.info("NormalSingleUserAuthHelper", " username" + userName);
		Logger.info("NormalSingleUserAuthHelper", " logout case 1" + context.getPackageName());
		// This runs after clearUserData has already reset loggingOut.
		ServerApi.logout(context, tgtData);
		if(LenovoIdUtils.isRunningInLsf(context)) {
			Logger.info("NormalSingleUserAuthHelper", " logout broadcast");
			NormalSingleUserAuthHelper.sendStatusBroadcast(context, 1);
			// Cancels the SDK notification and broadcasts a close action, limited to this app's
			// own package when the package name is known.
			if(closeActivities) {
				NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
				notificationManager.cancel(12345678);
				Intent intent = new Intent();
				String packageName = context.getPackageName();
				if(packageName != null) {
					intent.setPackage(packageName);
				}

				intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
				context.sendBroadcast(intent);
			}
		}

		// An Activity context clears the session on its UI thread; any other context notifies
		// UserAuthManager instead.
		if((context instanceof Activity)) {
			try {
				((Activity)context).runOnUiThread(new ClearSessionRunnable(context));
			}
			catch(Exception e) {
				Logger.info("NormalSingleUserAuthHelper", e.toString());
			}
		}
		else {
			UserAuthManager.getInstance().notifyLogout();
		}

		return 0;
	}

	private static void sendStatusBroadcast(Context context, int status) {
		// The status is sent as a string extra, not an int.
		Intent intent = new Intent("android.intent.action.LENOVOUSER_STATUS");
		intent.putExtra("status", String.valueOf(status));
		context.sendBroadcast(intent);
	}

	/**
	 * Deletes the cached service tickets and user values. In LSF it also removes the first system
	 * account whose name matches case-insensitively. When a push component is installed it deletes
	 * the provider rows, and it finally resets loggingOut.
	 */
	private static void clearUserData(Context context, String userName) {
		AccountStore.getInstance();
		AccountStore.clearStValue(context, userName);
		AccountStore.getInstance();
		AccountStore.clearUserValue(context, userName);
		if(LenovoIdUtils.isRunningInLsf(context)) {
			try {
				Account[] accounts = AccountManager.get(context).getAccountsByType("com.lenovo.lsf.account");
				int count = accounts.length;
				for(int index = 0; index < count; index++) {
					Account account = accounts[index];
					if(account.name.equalsIgnoreCase(userName)) {
						try {
							AccountManager manager = AccountManager.get(context);
							if(account != null) {
								Logger.debug("NormalSingleUserAuthHelper", "removeLenovoAccount:" + account.name);
								manager.removeAccount(account, new RemoveAccountCallback(), null);
							}

							break;
						}
						catch(Exception e) {
							e.printStackTrace();
							Logger.debug("NormalSingleUserAuthHelper", "removeLenovoAccount : " + e.toString());
							break;
						}
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		if(LenovoIdUtils.isPushEngineInstalled(context) || LenovoIdUtils.isPushSettingInstalled(context)) {
			// Builds the selection (sid="...") with the literal value embedded, so no selection
			// arguments are passed.
			String selection = new StringBuilder("(sid=\"").append("LenovoUser").append("\")").toString();
			context.getContentResolver().delete(NormalSingleUserAuthHelper.userDataUri, selection, null);
		}

		NormalSingleUserAuthHelper.loggingOut = false;
	}

	/**
	 * Returns the new TGT, or a USS error string.
	 */
	private static String renewTgtData(Context context, String userName) {
		AccountStore.getInstance();
		String[] accountNames = AccountStore.getAccountNames(context);
		if((accountNames == null) || (accountNames.length == 0) || NormalSingleUserAuthHelper.loggingOut) {
			return "USS-0x0202";
		}

		String response = ServerApi.renewTgt(context, userName);
		// The flag is cleared once the server has answered, whatever the outcome, so a later
		// ticket request can try again.
		if(NormalSingleUserAuthHelper.renewing) {
			NormalSingleUserAuthHelper.renewing = false;
		}

		if(response.substring(0, 3).equalsIgnoreCase("USS")) {
			// This reply code signs the user out locally unless a logout is already running;
			// logout is synchronized, so it waits for any login in progress.
			if((response.equalsIgnoreCase("USS-0120")) && (!NormalSingleUserAuthHelper.loggingOut)) {
				Logger.info("NormalSingleUserAuthHelper", "renewTgtData USS-0120 logout");
				NormalSingleUserAuthHelper.logout(context, userName, false);
			}

			return response;
		}

		String[] parts = response.split(":");
		// The reply is TGT:ttl:userId.
		if((parts[0] == null) || (parts[1] == null) || (parts[2] == null)) {
			return "USS-0x0200";
		}

		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "TgtData", parts[0], userName);
		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "TgtDatattl", parts[1], userName);
		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "TgtDatatime", String.valueOf(NormalSingleUserAuthHelper.currentTimeSeconds()), userName);
		AccountStore.getInstance();
		AccountStore.saveAccountData(context, "Userid", parts[2], userName);
		// In LSF the new values, plus a fresh LoginTime, are mirrored into the system account's
		// user data, as at login.
		if(LenovoIdUtils.isRunningInLsf(context)) {
			Account account = AccountUtils.getAccountByName(context, userName);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "Userid", parts[2], account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "UserName", userName, account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "IsLogon", "1", account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "TgtData", parts[0], account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "TgtDatattl", parts[1], account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "TgtDatatime", String.valueOf(NormalSingleUserAuthHelper.currentTimeSeconds()), account);
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(context, "LenovoUser", "LoginTime", String.valueOf(System.currentTimeMillis()), account);
		}

		return parts[0];
	}

	/**
	 * Returns either the server's ticket reply (ticket:ttl with optional TGT fields) or a USS
	 * error string. A missing package name defaults to this app, and an unknown package gives an
	 * error before any network call.
	 */
	private static String handleGetStRequest(Context context, String realm, String userName, String appName, String packageName, String signature) {
		if(packageName == null) {
			packageName = context.getPackageName();
		}

		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			// The flag value asks for signature data, which the next steps read from
			// packageInfo.signatures.
			packageInfo = packageManager.getPackageInfo(packageName, 64);
		}
		catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "USS-0x1000";
		}
		catch(Exception e) {
			e.printStackTrace();
			return "USS-0x1000";
		}

		if((signature == null) && (packageInfo != null)) {
			// With no signature supplied, the public key hash of the first signing certificate is
			// used.
			signature = LenovoIdUtils.getPublicKeyHash(packageInfo.signatures[0].toByteArray());
		}

		if((appName == null) && (packageInfo != null)) {
			appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
		}

		AccountStore.getInstance();
		String tgtData = AccountStore.getSecureValue(context, "TgtData", userName);
		String response = ServerApi.getSt(context, realm, tgtData, packageName, signature, appName);
		// Any reply without the USS prefix is the ticket data and goes back unchanged.
		if(!response.substring(0, 3).equalsIgnoreCase("USS")) {
			return response;
		}

		String webUrl = null;
		String language = DeviceInfo.getLanguage(context);
		String version = !LenovoIdUtils.isRunningInLsf(context) ? DeviceInfo.getSdkVersion() : DeviceInfo.getLsfVersion(context);
		// Everything before the first '#' is the code; with no '#', webUrl stays null and is
		// concatenated as the text "null".
		if(response.startsWith("USS-0701")) {
			// the user has to confirm in a web page whose address follows '#'
			String[] segments = response.split("#");
			if(segments.length > 1) {
				webUrl = segments[1];
			}

			// Alternating key and value pairs that HttpHelper.buildQuery turns into the query
			// string.
			String[] queryParams = new String[]{"ticket", tgtData, "realm", realm, "style", "1", "app_pkg", packageName, "app_name", appName, "sign", signature, "lang", language, "lsf_version", version};
			String pageUrl = webUrl + "?" + HttpHelper.buildQuery(queryParams);
			// Inside LSF the page is not shown here; the caller gets the code followed immediately
			// by the full page URL.
			if(LenovoIdUtils.isRunningInLsf(context)) {
				return "USS-0701" + pageUrl;
			}

			NormalSingleUserAuthHelper.waitingForWebResult = true;
			LoginCallback callback = new LoginCallback();
			WebViewActivity.setCallback(callback);
			// The page is posted to the main looper while this thread polls below, so this method
			// must be called off the main thread or the page can never open.
			new Handler(context.getMainLooper()).post(new ShowWebViewRunnable(context, pageUrl));
			// block until the web page reports back
			while(NormalSingleUserAuthHelper.waitingForWebResult) {
				try {
					Thread.sleep(500L);
				}
				catch(InterruptedException e) {
					e.printStackTrace();
				}
			}

			// The startsWith test is always true at this point, so any non-null webResult replaces
			// the reply.
			if((NormalSingleUserAuthHelper.webResult != null) && response.startsWith("USS-0701")) {
				response = NormalSingleUserAuthHelper.webResult;
			}

			return response;
		}

		// Like renewTgtData, this reply code triggers a local logout unless one is already
		// running.
		if((response.equalsIgnoreCase("USS-0120")) && (!NormalSingleUserAuthHelper.loggingOut)) {
			Logger.info("NormalSingleUserAuthHelper", "handleGetStRequest USS-0120 logout");
			NormalSingleUserAuthHelper.logout(context, userName, false);
		}

		return response;
	}

	/**
	 * Returns true only while the stored TGT is younger than half its TTL. Example: saved at
	 * 1000000 with TTL 7200 gives an expiry of 1003600. A missing or non-numeric time or TTL makes
	 * Long.valueOf throw NumberFormatException, which returns false.
	 */
	private static boolean isTgtValid2(Context context, String userName) {
		AccountStore.getInstance();
		String tgtData = AccountStore.getSecureValue(context, "TgtData", userName);
		Logger.debug("NormalSingleUserAuthHelper", "isTgtValid()");
		if(tgtData != null) {
			try {
				AccountStore.getInstance();
				String tgtTime = AccountStore.getSecureValue(context, "TgtDatatime", userName);
				AccountStore.getInstance();
				String tgtTtl = AccountStore.getSecureValue(context, "TgtDatattl", userName);
				long savedTime = Long.valueOf(tgtTime);
				// the TGT is renewed once half of its TTL has passed
				long expireTime = savedTime + Long.valueOf(tgtTtl) / 2L;
				long now = NormalSingleUserAuthHelper.currentTimeSeconds();
				if(now < savedTime) {
					Logger.info("NormalSingleUserAuthHelper", "system changed, tgt invalid");
					return false;
				}

				if(now < expireTime) {
					Logger.debug("NormalSingleUserAuthHelper", "oldtgt is valid, use it");
					return true;
				}
			}
			catch(NumberFormatException e) {
				return false;
			}
		}

		return false;
	}

	/**
	 * Whole seconds since the epoch, truncated by integer division; every stored timestamp except
	 * LoginTime uses this unit.
	 */
	private static long currentTimeSeconds() {
		Time time = new Time();
		time.setToNow();
		return time.toMillis(false) / 1000L;
	}
}
