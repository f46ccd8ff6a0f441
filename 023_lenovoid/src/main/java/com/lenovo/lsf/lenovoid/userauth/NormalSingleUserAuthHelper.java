/*
 * Signs users in to a Lenovo ID service, fetches app service tickets and signs them out, using
 * LenovoIdServerApi for the network calls and DataCache to keep per-user state. Each login-style
 * path parses a colon-separated reply of the form ticket:ttl:userId[:name] and passes it to
 * saveLoginInfo, which writes the cached fields that the ticket-granting-ticket (TGT) and
 * service-ticket (ST) checks read later. getStData returns a cached ST if it is still fresh.
 * Otherwise it renews the TGT once half of its lifetime has passed, then asks the server for an ST
 * through handleGetStRequest. That method may open a permission page and wait for it. Static flags
 * shared by all callers coordinate logout, renewal and that wait.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.net.HttpUtil;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.net.LoginResultInfo;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class NormalSingleUserAuthHelper {
	private static final String TAG = "NormalSingleUserAuthHelper";
	
	private static final String USS_101 = "USS-0101";
	private static final String USS_103 = "USS-0103";
	private static final String USS_200 = "USS-0200";
	private static final String USS_202 = "USS-0202";
	private static final String USS_998 = "USS-998";
	
	private static final Uri USERDATA_URI = Uri.parse("content://com.android.provider.pushsetting/userdata");
	/**
	 * Read by renewTgtData, getStData and newStData, which return USS-0202 while it is true. Both
	 * removeLenovoAccount variants set it back to false.
	 */
	public static boolean isLogoutting = false;
	/**
	 * Stops getStData and newStData from starting a second renewal while one is in progress. It is
	 * set just before renewTgtData runs, and renewTgtData clears it once the server replies.
	 */
	private static boolean isRenewTgting = false;
	/**
	 * Polled by handleGetStRequest while the permission page is open. It is set to true before the
	 * page launches, and the page's listener clears it.
	 */
	private static boolean islock = true;
	/**
	 * Result passed back by the permission page's listener. getStData and newStData reset it to
	 * null first, so a value left from an earlier request is not reused.
	 */
	private static String stData = null;
	/**
	 * Set only by setLoginUsername, so it reflects the most recent successful password login.
	 */
	private static boolean isFirstLogin = true;
	
	public static int registerAccountNew(Context context, String usernanme,
			String password, String captchaId, String captchaMsg,
			String areaCode) {
		return LenovoIdServerApi.registerAccount(context, usernanme, password, captchaId, captchaMsg, areaCode);
	}
	
public static int getVerifyInfo (Context context, String username, String password){
		
		return LenovoIdServerApi.getVerifyInfo(context, username,password);

	}



    public static String getverificationstatus(Context context, String accountId) {
        return LenovoIdServerApi.getverificationstatus(context, accountId);
    }
    
	/**
	 * Synchronized on the class, so password logins run one at a time. It delegates with
	 * callerflag fixed at true, so LoginTime is recorded.
	 */
	public static synchronized LoginResultInfo loginUser(Context context,
			String username, String password, boolean callerflag, boolean onekey,String rid) {
		return refreshTgt(context, username, password, true,onekey,rid);
	}
	
	public static boolean isFirstLogin() {
		return isFirstLogin;
	}
	
	/**
	 * Marks the login as first unless the name already appears in the stored history. The match is
	 * exact and case-sensitive, so "Alice" against a history of ["alice"] still counts as first.
	 * An empty or missing history also counts as first.
	 */
	public static void setLoginUsername(Context context, String username) {
		String[] history = DataCache.getInstance().getHistories(context);

		isFirstLogin = true;

		if (history == null || history.length == 0)
			return;

		for (String usr : history) {
			if (usr.equals(username)) {
				isFirstLogin = false;

				return;
			}
		}
	}
/**
 * Validates input, then fetches a TGT. A reply of "T1:7200:1001:alice" gives ticket T1, a ttl of
 * 7200 seconds, user id 1001 and login name alice. With only three fields, the typed username is
 * used as the name. Any reply starting with "USS", in any case, is passed back unchanged as the
 * error.
 */
public static LoginResultInfo refreshTgt(Context context, String username, String password, boolean callerflag, boolean onekey,String rid) {
	      LoginResultInfo loginResult = new LoginResultInfo();

			loginResult.errFlag = true;
			if (username == null || username.isEmpty()) {
				loginResult.setResultData(USS_103);
				return loginResult;
			} else if (password == null || password.isEmpty()) {
				loginResult.setResultData(USS_101);
				return loginResult;
			}

			String res = LenovoIdServerApi.getTgtData(context, username, password, onekey);
			if(res.substring(0, 3).equalsIgnoreCase("USS")){
				loginResult.setResultData(res);
				return loginResult;
			}
			String[] values = res.split(":");
			// Fewer than three colon-separated fields counts as a malformed reply (USS-0200).
			if (values.length > 2 && values[0] != null && values[1] != null && values[2] != null) {
	        	String loginUserame = values.length > 3 ? values[3] : null;
	        	
	        	if(loginUserame == null){
	        		loginUserame = username;
	        	}
	        	
	        	// When callerflag is false, the account-manager step is skipped and saveLoginInfo
	        	// does not record LoginTime.
	        	if(callerflag){
	        		addAccountToAccountManager(context,rid,values[2], loginUserame, password,values[0],values[1]);
	        	}

	            saveLoginInfo(context,loginUserame, values[0], values[1], values[2],callerflag);
	                loginResult.setResultData(values[0]);
	                loginResult.setUsername(loginUserame);
	                loginResult.errFlag = false;
	                
					// Must run before addHistory. Otherwise the name would already be in the
					// history and isFirstLogin would always be false. Both calls use the typed
					// username, not the name returned by the server.
					setLoginUsername(context, username);

					DataCache.getInstance().addHistory(context, username);

					return loginResult;
	            }else {
	            	loginResult.setResultData(USS_200);
	    			return loginResult;
	            }

	}

	/**
	 * Convenience form with onekey false and no rid. The LoginResultInfo is discarded, so callers
	 * see only the side effects in the cache.
	 */
	public static void refreshTgt(Context context,String username,String password,boolean callerflag){
		refreshTgt(context,username,password,callerflag,false,null);
	}


	/**
	 * Login by verification code. verify stands in for the username and code for the password,
	 * with the same empty-input codes, reply parsing and name fallback as refreshTgt. Failure is
	 * judged by Utility.isFailed instead of a "USS" prefix check.
	 */
	public static LoginResultInfo regLogin(Context context, String verify,
			String code, String areacode) {
		
		LoginResultInfo loginResult = new LoginResultInfo();
		loginResult.errFlag = true;
		if (TextUtils.isEmpty(verify)) {
			loginResult.setResultData(USS_103);
			return loginResult;
		}
		if (TextUtils.isEmpty(code)) {
			loginResult.setResultData(USS_101);
			return loginResult;
		}

		String res = LenovoIdServerApi.regLogin(context, verify, code, areacode);
		if (Utility.isFailed(res)) {
			loginResult.setResultData(res);
			return loginResult;
		}

		String[] values = res.split(":");
		if (values.length < 3 || values[0] == null || values[1] == null || values[2] == null) {
			loginResult.setResultData(USS_200);
			return loginResult;
		}

		String loginUserame = values.length > 3 ? values[3] : null;

		if (loginUserame == null) {
			loginUserame = verify;
		}

		boolean addAccount = true;
		
		
		if (addAccount) {
			addAccountToAccountManager(context,"",values[2], loginUserame,
					code, values[0], values[1]);
		}

		saveLoginInfo(context, loginUserame, values[0], values[1], values[2],
				addAccount);
		
		loginResult.setResultData(values[0]);
		loginResult.setUsername(loginUserame);
		loginResult.errFlag = false;
		
		return loginResult;
		
	}
	
	public static void addAccountToAccountManager(Context context,String tag,
			String userId,String userName ,String userWord,String tgtData,
			String tgtExpiredTime) {
	}
	
	/**
	 * Writes the TGT fields that isTgtValid and renewTgtData read: TgtData, TgtDatattl, and
	 * TgtDatatime in epoch seconds. LoginTime is stored in milliseconds, so the two time fields
	 * have different units. It also sets a system flag marking that a login happened. When called
	 * through the APK, it copies the same values onto the matching Account and broadcasts status
	 * 2.
	 */
	public static void saveLoginInfo(Context context, String userName,String tgtData,String ttl,String userId, boolean callerflag){
		DataCache.getInstance().addAccount(context,userName);
		DataCache.getInstance().setUserData(context, "Userid", userId, userName);
		DataCache.getInstance().setUserData(context, "UserName", userName, userName);
		DataCache.getInstance().setUserData(context, "IsLogon", "1", userName);
		DataCache.getInstance().setUserData(context, "TgtData", tgtData, userName);
		DataCache.getInstance().setUserData(context, "TgtDatattl", ttl, userName);
		DataCache.getInstance().setUserData(context, "TgtDatatime", String.valueOf(getUTCCurrentSeconds()), userName);
		if(callerflag){
		  DataCache.getInstance().setUserData(context, "LoginTime", String.valueOf(System.currentTimeMillis()), userName);
		}
		Settings.System.putInt(context.getContentResolver(), "lenovoid_has_login", 1);
		if(Utility.isCalledByAPK(context)){
			Account account = UserAuthHelper.getAccountByName(context, userName);
			
			 DataCache.getInstance().setValue(context, "LenovoUser", "Userid", userId, account);
			 DataCache.getInstance().setValue(context, "LenovoUser", "UserName", userName, account);
			 DataCache.getInstance().setValue(context, "LenovoUser", "IsLogon", "1", account);
			 DataCache.getInstance().setValue(context, "LenovoUser", "TgtData", tgtData, account);
			 DataCache.getInstance().setValue(context, "LenovoUser", "TgtDatattl", ttl, account);
			 DataCache.getInstance().setValue(context, "LenovoUser", "TgtDatatime", String.valueOf(getUTCCurrentSeconds()), account);
			 DataCache.getInstance().setValue(context, "LenovoUser", "LoginTime", String.valueOf(System.currentTimeMillis()), account);
			sendStatusIntent(context,2);
		}

	}
	
	
	/**
	 * Signs in with a third-party access token. It succeeds only if the reply has at least four
	 * fields, and then it returns the account name (fourth field) rather than the ticket. It then
	 * requests an ST from the server with the platform as realm and ignores the result.
	 */
	public static String addAccountByToken(Context context,
			String thirdplatform,String accesstoken) {
		String res = LenovoIdServerApi.addAccountByToken(context, thirdplatform, accesstoken);
		if(res.substring(0, 3).equalsIgnoreCase("USS")){
			return res;
		}
			String[] value = res.split(":");
	
			if(value.length > 3 && value[0] != null && value[1] != null && value[2] != null && value[3] != null){
				String name = value[3];
				String tgtdata = value[0];
				addAccountToAccountManager(context,thirdplatform,value[2],name, null,tgtdata,value[1]);
				saveLoginInfo(context,name, tgtdata, value[1], value[2], true);
				LenovoIdServerApi.getStData(context, thirdplatform, name);
				return name;
			}else{
				return USS_200;
			}
	}
	
	/**
	 * Links a third-party login to an account. The reply must have at least four fields. On
	 * success it returns "ticket:name", for example "T1:alice". Failures come back as the server
	 * code or USS-0200.
	 */
	public static String bindingThirdPartyAccount(Context context,String username,String password,
			String appKey,String accesstoken,String refreshtoken,String oauthversion,String tname,
			String tdes,boolean onekey, int regist){
		String ret;
		if(username == null || username.isEmpty()){
			return USS_103;
		}

		ret = LenovoIdServerApi.bindingThirdPartyAccount(context,username,password,appKey,accesstoken,
				refreshtoken,oauthversion,tname,tdes,onekey, regist);
			if (Utility.isFailed(ret))
				return ret;

		String[] values = ret.split(":");
		
		if(values.length < 4 || values[0] == null || values[1] == null || values[2] == null || values[3] == null){
			return USS_200;
		}
		
		String tmpUser = values[3];
			
		addAccountToAccountManager(context,null,values[2],tmpUser,null,
				values[0],values[1]);

		saveLoginInfo(context,tmpUser,values[0],values[1],values[2],true);
		return values[0]+":"+tmpUser;
	}
	
	/**
	 * Current epoch time in whole seconds, the unit used by every stored TgtDatatime and
	 * authtokenTime.
	 */
	private static long getUTCCurrentSeconds(){
		Time time = new Time();
	        
	        time.setToNow();
	        
	        long res =  (time.toMillis(false)/1000);
	        return res;
	}
	
	/**
	 * The TGT counts as usable only until half its ttl has passed. With TgtDatatime 1000 and ttl
	 * 7200, it is valid while now is below 4600. A missing ticket gives false. A missing or
	 * non-numeric time or ttl makes Long.valueOf throw NumberFormatException, which also gives
	 * false.
	 */
	private static boolean isTgtValid(Context context,String username) {
		String oldtgt = DataCache.getInstance().getUserData(context, "TgtData", username);
		LogUtil.i(TAG, "regetTgtData(): cache oldtgt present === " + (oldtgt != null));
		if (oldtgt != null) {
			long ttltime;
			try {
				String oldtime = DataCache.getInstance().getUserData(context, "TgtDatatime", username);
				String oldttl = DataCache.getInstance().getUserData(context, "TgtDatattl", username);
				// the ticket is renewed once half of its lifetime has passed
				ttltime = Long.valueOf(oldtime) + Long.valueOf(oldttl)/2;
				long curtime = getUTCCurrentSeconds();
				if (curtime >= ttltime){
					return false;
				}else{
					return true;
				}
				
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Asks the server for a new TGT for a user already in the cache. USS-0120 starts a logout
	 * unless one is already in progress. A good reply replaces the ticket, ttl and user id, and
	 * resets TgtDatatime to now, which restarts the half-life window used by isTgtValid.
	 */
	private static String renewTgtData(Context context, String username){
		
		String[] accounts = DataCache.getInstance().getAccounts(context);

		if (accounts == null || accounts.length == 0
				|| isLogoutting)
		{
			return USS_202;
		}else{
			String res = LenovoIdServerApi.getNewTgtData(context, username);
			if(isRenewTgting){
				isRenewTgting = false;
			}
			if(res.substring(0, 3).equalsIgnoreCase("USS")){
				if(res.equalsIgnoreCase("USS-0120") && !isLogoutting){
					logout(context, username);
				}
				return res;
			}else{
			
				String values[] = res.split(":");
				if (values[0] != null && values[1] != null && values[2] != null) {
					
					
					DataCache.getInstance().setUserData(context, "TgtData", values[0], username);
					DataCache.getInstance().setUserData(context, "TgtDatattl", values[1], username);
					DataCache.getInstance().setUserData(context, "TgtDatatime", String.valueOf(getUTCCurrentSeconds()), username);
					DataCache.getInstance().setUserData(context, "Userid", values[2], username);
					

					return values[0];
				}else{
					return USS_200;
				}
				
			}
			
		} 
	}
	/**
	 * Returns the cached ST for this user and realm only until one hour before it expires. With
	 * authtokenTime 1000 and ttl 7200, it is returned while now is below 4600. Otherwise it
	 * returns null and the caller fetches a new one.
	 */
	private static String checkStValidAndReturn(Context context,
			String rid, String username) {

		String st = DataCache.getInstance().getAuthTokenByColumName(context, username, rid, "authtoken");
		if(st != null){

			String time = DataCache.getInstance().getAuthTokenByColumName(context, username, rid, "authtokenTime");
			String ttl = DataCache.getInstance().getAuthTokenByColumName(context, username, rid, "authtokenTtl");
			if(time != null && ttl != null){
				// treat the token as expired one hour before its real expiry
				long ttltime = Long.valueOf(time) + Long.valueOf(ttl) - 3600;
				long curtime = getUTCCurrentSeconds();
				if(curtime < ttltime){
					return st;
				}
			}
		}
		return null;
	}
	
	/**
	 * Requests an ST from the server using the cached TGT, the package name (the caller's own if
	 * none is given), its signing key and its label. A lookup failure for the package returns
	 * USS-0998. The reply is returned as given, except for the USS-0701 and USS-0120 cases handled
	 * below.
	 */
	public static String handleGetStRequest(Context context, String rid, String username, String appname, String packagename, String verifyinfo){
		
		String app_pkg = packagename;  
		if(packagename == null){
			app_pkg = context.getPackageName();
		}
		PackageManager packageManager = context.getPackageManager();
		PackageInfo localPackageInfo = null;
		try{
			localPackageInfo = packageManager.getPackageInfo(app_pkg,
					64);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			return USS_998;
		} catch (Exception e) {
			e.printStackTrace();
			return USS_998;
		}
		// With no verifyinfo supplied, the public key from the package's first signature is used
		// instead.
		if(verifyinfo == null && localPackageInfo != null){
			verifyinfo = Utility.getPublicKey(localPackageInfo.signatures[0].toByteArray());
		}
		
		String app_name = appname;
		if(appname == null && localPackageInfo != null){
			app_name = localPackageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
		}
		

		String tgtData = DataCache.getInstance().getUserData(context, "TgtData", username);
		String results = LenovoIdServerApi.getStCredentialByServer(context, rid, username, tgtData, app_pkg, verifyinfo, app_name);
	
		// In USS-0701 the permission page URL follows a '#', and the ticket parameters are added
		// as a query string.
		if(results.substring(0, 3).equalsIgnoreCase("USS")){
			if(results.startsWith("USS-0701")){
				String permissionUrl = null;
				String resulttemp[] = results.split("#");
				// The server response carries the permission page URL after a '#'. Without one,
				// the USS-0701 response is returned as is.
				if (resulttemp.length > 1) {
					permissionUrl = resulttemp[1];
				} else {
					return results;
				}

				String lang = DeviceInfoUtil.getLanguage(context);
				String appVersion = "gamesdkV2.1.320140722";

				// Alternating names and values, so each even index is a parameter name and the
				// next entry is its value.
				String[] pToken = { "ticket", tgtData, "realm", rid, "style",
						"1", "app_pkg", app_pkg, "app_name", app_name, "sign",
						verifyinfo, "lang", lang, "lsf_version", appVersion };

				permissionUrl = permissionUrl + "?" + HttpUtil.urlencode(pToken);
				// An APK caller gets the URL back behind the "USS-0701" prefix with no separator
				// and shows the page itself. Otherwise the page is opened here and this thread
				// waits for it.
				if(Utility.isCalledByAPK(context)){
					return "USS-0701"+permissionUrl;
				}else{
				islock = true;
				LenovoIDApi.OnAuthenListener listener = new LenovoIDApi.OnAuthenListener(){

					@Override
					public void onFinished(boolean ret, String data) {
						islock = false;
						stData = data;
					}
					
				};
				
				stcallback(context, permissionUrl, listener);
				// block until the permission page reports its result
				while(islock){
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				if(stData != null){
					results = stData;
				}
				}
			}else if(results.equalsIgnoreCase("USS-0120")){
				// The server rejected the ticket, so the user is logged out before the code is
				// returned.
				logout(context, username);
			}
			return results;
		
		}
		return results;
	
		
	}
	
	/**
	 * Order: refuse when no accounts are cached or a logout is in progress; return a fresh cached
	 * ST; renew the TGT if past half-life; ask the server. A reply of "S1:86400" stores S1 with a
	 * ttl of 86400 and the current time. "S1:86400:T2:7200" also replaces the cached TGT and its
	 * timestamp.
	 */
	public static String getStData(Context context,String rid,String username,String appname, String packagename, String verifyinfo){
		stData = null;
		String[] accounts = DataCache.getInstance().getAccounts(context);
		
		if (accounts == null || accounts.length == 0
						|| isLogoutting)

		{
			return USS_202;
		}
		
		String st = checkStValidAndReturn(context, rid, username);
		if(st != null){
			return st;
		}
		
		if (!isTgtValid(context,username) && !isRenewTgting) {
			isRenewTgting = true;
			renewTgtData(context, username);
		}	
		
		String retData =  handleGetStRequest(context, rid, username, appname, packagename, verifyinfo);
		if (Utility.isFailed(retData)) {
			return retData;
		} else {
			String[] value = retData.split(":");

			DataCache.getInstance().setAuthToken(context, username, rid, value[0], value[1], String.valueOf(getUTCCurrentSeconds()));

			if (value.length == 4) {
				DataCache.getInstance().setUserData(context,
						"TgtData", value[2], username);
				DataCache.getInstance().setUserData(context,
						"TgtDatattl", value[3], username);
				DataCache.getInstance().setUserData(context,
						"TgtDatatime",
						String.valueOf(getUTCCurrentSeconds()), username);
			}
			return value[0];
		}
		
	}
	

	/**
	 * Stores the listener on WebViewActivity before starting it, so the page can report back.
	 * context must be an Activity, because of the cast used to reach runOnUiThread.
	 */
	private static void stcallback(Context context, final String url,final LenovoIDApi.OnAuthenListener callback) {
			WebViewActivity.setCallBack(callback);
		
		final Context tmpContext = context;


		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {	
				Intent intent = new Intent();
				intent.setClass(tmpContext, WebViewActivity.class);

				intent.putExtra("url",url);
				tmpContext.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Same as getStData, but it skips the cached-ST check and always asks the server.
	 */
	public static String newStData(Context context,String rid,String username,String appname, String packagename, String verifyinfo){
		stData = null;
		String[] accounts = DataCache.getInstance().getAccounts(context);
		if (accounts == null || accounts.length == 0
				|| isLogoutting){
			 return USS_202;

		}
			
		if (!isTgtValid(context,username) && !isRenewTgting) {
			isRenewTgting = true;
			renewTgtData(context, username);
		}
		String retData =   handleGetStRequest(context, rid, username, appname, packagename, verifyinfo);
		if (Utility.isFailed(retData)) {
			return retData;
		} else {
			String[] value = retData.split(":");

			 DataCache.getInstance().setAuthToken(context, username, rid, value[0], value[1], String.valueOf(getUTCCurrentSeconds()));
			
			if (value.length == 4) {
				DataCache.getInstance().setUserData(context,
						"TgtData", value[2], username);
				DataCache.getInstance().setUserData(context,
						"TgtDatattl", value[3], username);
				DataCache.getInstance().setUserData(context,
						"TgtDatatime",
						String.valueOf(getUTCCurrentSeconds()), username);
			}
			return value[0];
		}
		

	}

	/**
	 * The same freshness rule as checkStValidAndReturn, inverted. It returns true when any input
	 * is null or now is within one hour of expiry.
	 */
	static boolean shouldGetNewToken(String st,String ttl,String time)
	{
		if (st!=null&&time!=null&&ttl!=null) {
			long ttltime = Long.valueOf(time) + Long.valueOf(ttl) - 3600;
			long curtime = getUTCCurrentSeconds();
			if (curtime < ttltime) {
				return false;
			}
		}
		return true;
	}
	
	public static int setPasswdInfo(Context context, String oldPasswd,
			String newPasswd, String verify) {
		

		return LenovoIdServerApi.setPasswdInfo(context, oldPasswd, newPasswd,
				verify);
	}

	public static int forgetPassword(Context context, String verify,
			String captchaId, String captchaMsg) {
		
		return LenovoIdServerApi.forgetPassword(context, verify, captchaId,
				captchaMsg);
	}
	
	/**
	 * Tells the server about the logout only when the cached login source is local. It broadcasts
	 * status 1 for APK callers. When context is an Activity, it notifies UserAuthManager on the UI
	 * thread. The result is always 0.
	 */
	public static synchronized int logout(Context context,String username) {
		
		String tgtData = DataCache.getInstance().getUserData(context, "TgtData", username);

		String usernamefrom = DataCache.getInstance().getCommenData(context, "login_in_username_from");
		if (usernamefrom!= null && usernamefrom
				.equalsIgnoreCase("login_in_username_from_local")) {
			LogUtil.d(TAG, " logout user from local");
			LenovoIdServerApi.logout(context, username, tgtData);
		}
		
		if(Utility.isCalledByAPK(context)){
			LogUtil.d(TAG, " logout broadcast");
			sendStatusIntent(context, 1);
		}
		

		if (context instanceof Activity) {
			try {
				Activity mainActivity = (Activity) context;

				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						UserAuthManager.getInstance().onLogout();
					}
				});
			} catch (Exception e) {
				LogUtil.d(TAG, e.toString());
			}
		}

		

		return 0;
	}
	
	/**
	 * Broadcasts the status as a string extra. This class sends 1 on logout and 2 on login.
	 */
	public static void sendStatusIntent(Context context, int status)   
	{   
		Intent intent = new Intent("android.intent.action.LENOVOUSER_STATUS");   
		intent.putExtra("status", String.valueOf(status));   
		context.sendBroadcast(intent);   
	}
	
	/**
	 * Removes the user from the cache. For APK callers, it also removes the first system account
	 * of the Lenovo type whose name matches ignoring case. If a push engine is installed, it
	 * deletes that engine's LenovoUser rows. isLogoutting is cleared at the end whatever happened
	 * earlier.
	 */
	public static void removeLenovoAccount(Context context, String name){
		DataCache.getInstance().removeAccount(context,name);
		
		if(Utility.isCalledByAPK(context)){
			try {
			AccountManager am = AccountManager.get(context);
			Account a[] = am.getAccountsByType("com.lenovo.lsf.account");
			for (Account maccount: a) {
				if(maccount.name.equalsIgnoreCase(name)){
					removeLenovoAccount(context, maccount);
					break;
				}
			}
			} catch (Exception e) {
			e.printStackTrace();
			}

		}
		if(Utility.isPushEngineInstalled(context) || Utility.isOldPushEngineInstalled(context)){
			delAllValue(context,"LenovoUser");
			
		}
		
		
		isLogoutting = false;
	}
	
	
	/**
	 * Deletes the push-setting rows whose sid equals the given value, quoted inside the where
	 * clause. It returns true only if at least one row was deleted.
	 */
	private static boolean delAllValue(Context context, String sid) {
		boolean success = false;
		String where = "("
				+ "sid" + "=\"" + sid + "\""
				+ ")";
		ContentResolver cr = context.getContentResolver();
		int count = cr.delete(USERDATA_URI, where, null);
		if (count > 0) {
			success = true;
		}
		return success;
	}
	
	
	
	
	/**
	 * Removal is asynchronous: isLogoutting is cleared in the callback once the AccountManager
	 * finishes. A null account is ignored. Exceptions are logged, not thrown.
	 */
	public static void removeLenovoAccount(final Context context, Account account){

			try {
				AccountManager mAccountManager = AccountManager.get(context);
				
				if (account != null) {
					mAccountManager.removeAccount(account,
							new AccountManagerCallback<Boolean> () {
								@Override
								public void run(AccountManagerFuture<Boolean> amf) {
									try {
										LogUtil.i(TAG, " Logout AccountManagerCallback:" + amf.getResult());
										isLogoutting = false;
									} catch (Exception e) {
									}
								}
					}, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Writes to the first Lenovo-type account. When none exists, the null account makes
	 * AccountManager throw, which is caught and reported as false.
	 */
	static boolean setUserDataTOAccount(Context context,String key,String val){
		try {
			Account account = getAccount(context);
			AccountManager mAccountManager = AccountManager.get(context);
			mAccountManager.setUserData(account, key, val);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the first account of the Lenovo type, or null when there is none.
	 */
	private static Account getAccount(Context context){
		
		AccountManager mAccountManager = AccountManager.get(context);
		Account[] accounts= mAccountManager.getAccountsByType("com.lenovo.lsf.account");
		
		if(accounts != null && accounts.length > 0){
			return accounts[0];
		}
		return null;
	}

	
private NormalSingleUserAuthHelper() {
	}
}
