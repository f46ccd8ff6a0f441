/*
 * Wraps the account server requests with local caching of the login state. Login, token binding
 * and third-party login each fetch a colon-separated tgt record, may ask AccountManager to add a
 * system account, and then pass the record to saveLoginInfo, which stores it per username and
 * broadcasts a login status. getStData and newStData exchange the cached tgt for an st for a
 * realm. They renew the tgt once it is past half its ttl, and on USS-0701 they open a web page and
 * block until it reports back through the shared islock and tgt fields. Logout removes the cached
 * account, tells the server on a background thread and broadcasts a logout status, while the
 * isLogoutting flag makes token requests fail fast with USS-0202.
 */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.model.ThirdPartyInfo;
import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.util.AnalyticsDataHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class LenovoIDSdkInnerService {

    private  static final String TAG="LenovoIDManagerSdkInnerService";
    /**
     * Set by logout and logout2 and cleared only in removeLenovoAccount. While it is true,
     * renewTgtData, getStData and newStData return USS-0202, and renewTgtData and newStData skip
     * their own logout on USS-0120.
     */
    static public boolean isLogoutting=false;
    /**
     * Keeps a second tgt renewal from starting while one is flagged: getStData and newStData set
     * it before calling renewTgtData, which clears it as soon as the server has answered.
     */
    private static boolean isRenewTgting=false;
    /**
     * Content provider table of shared settings rows; delAllValue deletes rows from it by sid.
     */
    private static final Uri USERDATA_URI = Uri.parse("content://com.android.provider.pushsetting/userdata");



    /**
     * Plain pass-through to the server request layer; the int is whatever result code that layer
     * returns, unchanged.
     */
    public  static int registerAccountNew(Context context,String name,String passwd,String captcha_id,String captcha, String countrycode){
        int result = PsUserServerRequestL.registerAccount(context, name, passwd, captcha_id, captcha, countrycode);
        return result;
    }
    public  static int getVerifyInfo(Context context,String name,String passwd){
        int result= PsUserServerRequestL.getVerifyInfo(context, name, passwd);
        return result;
    }

    public static String getverificationstatus(Context context, String userName){
        String result = PsUserServerRequestL.getverificationstatus(context, userName);
        return result;
    }

    /**
     * Login the phone with the username and password.
     *
     * @param context The context
     * @param name The username
     * @param passwd The password
     * @param addAccount Ignored, the account is always added
     * @param onekey If it's TTCC one key login
     * @param rid second key
     * @return The login result
     */
    public static synchronized LoginResultInfo loginUser(Context context,String name,String passwd,boolean addAccount, boolean onekey, String rid){
        // The addAccount argument is not forwarded; true is passed, so a login always records
        // LoginTime and, where canSsoLogin allows, requests the system account.
        return RefreshTgt(context,name,passwd,true, onekey, rid); //login->add Account
    }

    /**
     * Fetch a tgt for the user and save the login information.
     * @param context The context
     * @param name The username
     * @param passwd The password
     * @param addAccount If the phone should add the account
     * @param onekey If it's TTCC one key login
     * @param rid second key
     * @return The login result
     */
    public static LoginResultInfo RefreshTgt(Context context,String name,String passwd,boolean addAccount, boolean onekey, String rid){
        Log.i("yisong","RefreshTgt");
        LoginResultInfo loginResult = new LoginResultInfo();
        // A null or empty name is rejected before any network call; equalsIgnoreCase("") is only
        // an emptiness test here.
        if (name==null||name.equalsIgnoreCase("")){
            loginResult.setResultData( "USS-0103");
            return loginResult;
        }
        if (passwd==null||passwd.equalsIgnoreCase("")){
            loginResult.setResultData( "USS-0101");
            return loginResult;
        }
        // Server failures come back as strings starting with USS and are handed back unchanged as
        // the result data; anything else is read as a colon-separated tgt record.
        String result = PsUserServerRequestL.getTgtData(context,name,passwd, onekey);

        if (result.substring(0,3).equalsIgnoreCase("USS")){
            loginResult.setResultData(result);
            return loginResult;
        }

        Time time = new Time();
        time.setToNow();
        // Fields are read by position: tgt, ttl, user id and an optional username. The ttl is in
        // seconds, because isTgtValid adds it to a time stored in seconds.
        String[] value=result.split(":");
        if (value[0]==null||value[1]==null||value[2]==null){
            loginResult.setResultData("USS-0200");
            return loginResult;
        }
        // When the fourth field is missing the typed name is used instead. For example,
        // "T:7200:42" is cached under the given name, while "T:7200:42:alice" is cached under
        // alice.
        String username=value.length>3?value[3]:null;
        if (username==null) {
            username=name;
        }

        // The system account request needs both the caller's flag and canSsoLogin; the local cache
        // below is written in either case.
        if (addAccount) {
            if(PsCheckEnvUtil.canSsoLogin(context)){
                Log.i("yisong","canSsoLogin --> ok");
                addLenovoAccount2(context, rid, value[2], username, passwd, value[0], value[1]);
            }

        }

        // The cache is keyed by the resolved username, so later getStData or renewTgtData calls
        // must pass that name, not the one the user typed.
        saveLoginInfo(context,username,value[0],value[1],value[2], addAccount);
        // On success the result data holds the tgt itself rather than a USS code, which is how
        // callers tell success from failure.
        loginResult.setResultData(value[0]);
        loginResult.setUsername(username);
        return loginResult;
    }
    /**
     * Same as the other RefreshTgt, without one key login and second key.
     *
     * @param context The context
     * @param name The username
     * @param passwd The password
     * @param addAccount If the phone should add the account
     */
    public static void RefreshTgt(Context context,String name,String passwd,boolean addAccount){
        // This overload discards the LoginResultInfo, so callers of this path never see error
        // codes.
        RefreshTgt(context,name,passwd,addAccount, false, null);
    }

    /**
     * Save data to local cache account manager.
     * Just save, If not exists, new one.
     * @param context The context
     * @param username The username
     * @param tgt The tgt
     * @param ttl The time to live
     * @param userid The user id
     * @param addAccount If the phone should add the account
     */
    public static void saveLoginInfo(Context context,String username,String tgt, String ttl, String userid, boolean addAccount) {
        Log.i("yisong","saveLoginInfo");
        // Registers the username in the cache before the values keyed by it are written.
        LenovoIDSdkInnerDataCatche.addAccount(context, username);
        Time time = new Time();
        time.setToNow();
        AnalyticsTracker.getInstance().setUserId(userid);

        LenovoIDSdkInnerDataCatche.setUserData(context, "Userid", userid, username);
        LenovoIDSdkInnerDataCatche.setUserData(context, "UserName", username, username);
        LenovoIDSdkInnerDataCatche.setUserData(context, "IsLogon", "1", username);
        LenovoIDSdkInnerDataCatche.setUserData(context, "TgtData", tgt, username);
        LenovoIDSdkInnerDataCatche.setUserData(context, "TgtDatattl", ttl, username);
        // TgtDatatime is stored in whole seconds so isTgtValid can add the ttl to it directly; for
        // example, 12,345,678 ms is stored as "12345".
        LenovoIDSdkInnerDataCatche.setUserData(context, "TgtDatatime", String.valueOf((time.toMillis(false)) / 1000), username);
        // LoginTime, in milliseconds, is written only for a full login, not when callers refresh
        // the tgt without adding the account.
        if (addAccount) {
            LenovoIDSdkInnerDataCatche.setUserData(context, "LoginTime", String.valueOf(System.currentTimeMillis()), username);
        }
        // Sets a system-wide settings flag that other apps can read; nothing in this class resets
        // it on logout.
        Settings.System.putInt(context.getContentResolver(), "lenovoid_has_login", 1);
        // Every successful save broadcasts status 2; both logout methods broadcast 1.
        sendStatusIntent(context, 2);//log in;
    }

    /**
     * Add account by the token
     *
     * @param context The context
     * @param authTokenType The auth Token type
     * @param authToken The auth token
     * @return The string result, return username if success
     */
    public static String addAccountByToken(Context context, String authTokenType, String authToken) {
        String result = PsUserServerRequestL.addAccountByToken(context, authTokenType, authToken);
        Log.d(TAG, "addAccountByToken :  result received");
        // A USS answer is returned as it came, so callers compare the first three characters to
        // tell an error code from a username.
        if (result.substring(0, 3).equalsIgnoreCase("USS")) {
            return result;
        }
        Time time = new Time();
        time.setToNow();
        String[] value = result.split(":");
        // Unlike RefreshTgt, the username must come from the server as the fourth field, because
        // no name was supplied.
        if (value[0] == null || value[1] == null || value[2] == null || value[3] == null) {
            return "USS-0200";
        }
        String username = value[3];
        String tgt = value[0];
        if(PsCheckEnvUtil.canSsoLogin(context)){
            // The token type is passed as the realm argument of the system account request.
            addLenovoAccount2(context, authTokenType, value[2], username, null, tgt, value[1]);
        }

        saveLoginInfo(context, username, tgt, value[1], value[2], true);
        // The token type also serves as the realm for an immediate st fetch, which caches an st
        // for it. Its return value is ignored, so an st failure does not fail this call.
        getStData(context, authTokenType, username);
        return username;
    }

    /**
     * Return the tgt data and the username, split by ":"
     * @param context The context
     * @param name The username
     * @param password The password
     * @param appKey The app key
     * @param accesstoken The access token
     * @param refreshtoken The refresh token
     * @param oauthversion The oauth version
     * @param tname The thirdpart application name
     * @param tdes The application description
     * @param onekey If it's TTCC one key login
     * @param regist If it's first time register
     * @return The string result
     */
    public static String bindingThirdPartyAccount(Context context, String name, String password, String appKey, String accesstoken, String refreshtoken, String oauthversion, String tname, String tdes, boolean onekey, int regist){
        if (name==null||name.equalsIgnoreCase("")){
            return "USS-0103";
        }

        // The server call is made even when password is null or empty; only the name is checked
        // beforehand.
        String result=PsUserServerRequestL.bindingThirdPartyAccount(context,name,password,appKey, accesstoken, refreshtoken, oauthversion, tname, tdes, onekey, regist);
        if (result.substring(0,3).equalsIgnoreCase("USS")){
            return result;
        }

        String[] value=result.split(":");
        Log.i("yisong", "[tgt values] count:"+value.length);
        if (value[0]==null||value[1]==null||value[2]==null||value[3]==null){
            return "USS-0200";
        }
        // The server's username replaces the supplied name and keys both the system account and
        // the cache.
        name=value[3];
        if(PsCheckEnvUtil.canSsoLogin(context)){
            addLenovoAccount2(context, null, value[2], name, null, value[0], value[1]);
        }

        // Besides the optional AccountManager request above, an explicit account carrying the
        // password is always attempted; its failures are only logged.
        addLenovoAccount(context,name,password);
        saveLoginInfo(context,name,value[0],value[1],value[2], true);
        // Success is reported as "tgt:username", for example "T1:alice", so a caller splits on the
        // colon to recover both parts.
        return value[0] + ":" + name;
    }

    /**
     * Try to find local tgt data, and check if it's valid.
     * @param context The context
     * @param username The username
     * @return True if the tgt data is valid
     */
    private static boolean isTgtValid(Context context,String username){
        String oldtgt=LenovoIDSdkInnerDataCatche.getUserData(context, "TgtData",username);
        Log.i(TAG, "regetTgtData(): cache oldtgt present === " + (oldtgt != null));
        if (oldtgt!=null) {
            try {
                String soldtime = LenovoIDSdkInnerDataCatche.getUserData(context, "TgtDatatime",username);
                String soldttl = LenovoIDSdkInnerDataCatche.getUserData(context, "TgtDatattl",username);
                // The tgt counts as fresh for the first half of its ttl. Saved at 1000 s with a
                // ttl of 7200, it gives 1000 + 7200 - 3600 = 4600, and it is renewed from then on.
                // An odd ttl rounds the half down: 7201 gives 4601.
                long ttltime = Long.valueOf(soldtime) + Long.valueOf(soldttl) - Long.valueOf(soldttl)/2;
                Time newtime = new Time();
                newtime.setToNow();
                long curtime = newtime.toMillis(false) / 1000;
                if (curtime < ttltime) {
                    //valid
                    if (PsLogUtil.getDebugLevel(context)>0) {
                        Log.i(TAG, "regetTgtData(): cache tgtdata is valid");
                    }
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Renew the tgt data.
     * @param context The context
     * @param username The username
     * @return The tgt data string if the tgt is renew successfully, otherwise an error code.
     */
    private static String renewTgtData(Context context, String username){
        String[] accounts = LenovoIDSdkInnerDataCatche.getAccounts(context);
        // No cached account, or a logout underway, leaves nothing to renew, so the server is not
        // asked.
        if (accounts == null || accounts.length == 0||isLogoutting) {
            return "USS-0202";
        }
        if (PsLogUtil.getDebugLevel(context)>0) {
            Log.i(TAG, "regetTgtData(): cache tgtdata is invalid");
        }
        String result=PsUserServerRequestL.getNewTgtData(context,username);
        // Cleared as soon as the server has answered, whatever the outcome, so the next expired
        // check can start another renewal.
        if (isRenewTgting) {
            isRenewTgting = false;
        }
        if (result.substring(0,3).equalsIgnoreCase("USS")){
            // USS-0120 ends the session locally: an analytics event is tracked and logout removes
            // the account, unless a logout is already running.
            if (result.equalsIgnoreCase("USS-0120")) {
                if (!isLogoutting) {
                    AnalyticsDataHelper.trackEvent("lenovoid_logout", "tgt_invalid_logout", null, 0, new ParamMap());
                    logout(context, username);
                }
            }
            return result;

        }
        Time time = new Time();
        time.setToNow();
        String[] value=result.split(":");
        if (value[0]==null||value[1]==null||value[2]==null){
            return "USS-0200";
        }
        // Only the tgt fields and the user id are replaced; the username key and LoginTime stay as
        // they were saved at login.
        LenovoIDSdkInnerDataCatche.setUserData(context, "TgtData",value[0], username);
        LenovoIDSdkInnerDataCatche.setUserData(context,"TgtDatattl", value[1], username);
        LenovoIDSdkInnerDataCatche.setUserData(context, "TgtDatatime", String.valueOf((time.toMillis(false)) / 1000), username);
        LenovoIDSdkInnerDataCatche.setUserData(context, "Userid",value[2], username);
        // getStData and newStData ignore this return value and read TgtData from the cache
        // afterwards, which is why it is stored before returning.
        return value[0];
    }
	/**
	 * Shared between the st methods and the web page listener. It stays true until the listener
	 * reports and is set back to true after each wait, so the next wait blocks again.
	 */
	private static volatile boolean islock =true;
	/**
	 * Holds the web page's answer, or the server result when no page was shown. It is reset to
	 * null at the start of each st request so an earlier answer is never reused.
	 */
	private static volatile String tgt=null;
    /**
     * Do the st authentication.
     * @param context The context
     * @param username The username
     * @return The st data if succeed, otherwise an error code.
     */
    public static synchronized String getStData(Context context, String rid, String username){
    	tgt=null;
        String[] accounts = LenovoIDSdkInnerDataCatche.getAccounts(context);
		Log.i("yisong", "[getStData] username is :" + username);
		if (accounts == null) {
			Log.i("yisong", "[new sdk]====================");
		}

        if (accounts == null || accounts.length == 0||isLogoutting) {
            return "USS-0202";
        }
        // The cached st is stored per username and realm; its save time and ttl are read from the
        // same record below.
        String oldst=LenovoIDSdkInnerDataCatche.getAuthTokenByColumName(context, username, rid, "authtoken");
        Log.i(TAG, "getStData(): cache oldst present == " + (oldst != null));
        if (oldst!=null) {
            String soldtime=LenovoIDSdkInnerDataCatche.getAuthTokenByColumName(context,username,rid,"authtokenTime");
            String soldttl=LenovoIDSdkInnerDataCatche.getAuthTokenByColumName(context,username,rid,"authtokenTtl");
            Log.i(TAG, "getStData(): cache soldtime == " + soldtime);
            Log.i(TAG, "getStData(): cache soldttl == " + soldttl);
            if (soldtime != null && soldttl != null) {
                // An st is reused only until one hour before its ttl runs out. Saved at 1000 s
                // with a ttl of 7200, it is served until 4600; a ttl of 3600 or less is never
                // served from the cache.
                long ttltime = Long.valueOf(soldtime) + Long.valueOf(soldttl) - 3600;
                Time newtime = new Time();
                newtime.setToNow();
                long curtime = newtime.toMillis(false) / 1000;
                if (curtime < ttltime) {
                    //valid
                    if (PsLogUtil.getDebugLevel(context)>0) {
                        Log.i(TAG, "getStData(): cache stdata is valid");
                    }
                    return oldst;
                }
            }
        }

        // The tgt is renewed before asking for an st. If a renewal is already flagged, this call
        // goes ahead with whatever tgt is cached.
        if (!isTgtValid(context, username) && !isRenewTgting) {
            isRenewTgting = true;
            renewTgtData(context, username);
        }
        if (PsLogUtil.getDebugLevel(context)>0) {
            Log.i(TAG, "getStData(): cache stdata is invalid");
        }

        String packageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // The app's package name, its label and the public key of its first signing
            // certificate are sent with the tgt. If the package info cannot be read, the call
            // returns USS-998 without contacting the server.
            info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "USS-998";
        } catch (Exception e) {
            e.printStackTrace();

            return "USS-998";
        }
        String appname = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        String sign=ToolUtil.getPublicKey(info.signatures[0].toByteArray());
        String tgtData=LenovoIDSdkInnerDataCatche.getUserData(context, "TgtData", username);
        String results=PsUserServerRequestL.getStCredentialByServer(context, rid, username, tgtData,packageName,sign,appname);
        // The server may append a page address after '#'. For example, "X#P" gives the result X
        // and the address P; without '#' the address stays null.
        String[] resulttemp=results.split("#");
        String result = resulttemp[0];
        String permmisonUrl=null;
        if (resulttemp.length>1) {
            permmisonUrl=resulttemp[1];
        }
        Log.i("LenovoID:","getStData_06E permmsion url::::"+permmisonUrl);

        // On USS-0701 the returned address is opened in WebViewActivity. The tgt, realm, package,
        // URL-encoded label, signing key, language and version are added as query parameters, and
        // this thread waits for the page's answer.
        if (result.startsWith("USS-0701")) {

            try {
                permmisonUrl=permmisonUrl +"?ticket="+tgtData+"&realm="+rid+"&app_pkg="+packageName+"&app_name="+URLEncoder.encode(appname,"utf-8")
                        +"&sign="+sign +"&lang="+ PsDeviceInfo.getLanguage(context) + "&lsf_version="+ PsDeviceInfo.getAppVersion(context);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("LenovoID:","PsUserServerToolkitL,result Maybe 0701:"+result);

            // The listener ignores the ret flag, so whatever data the page reports becomes the st
            // result, including null.
            OldPsAuthenServiceL.OnAuthenListener listener=new OldPsAuthenServiceL.OnAuthenListener() {

                @Override
                public void onFinished(boolean ret, String data) {
                    islock=false;
                    tgt=data;
                }
            };
            stcallback(context,permmisonUrl,listener);
            // wait until the web page reports the result
            while(islock){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            islock=true;

        }
       // With no web page, or when the page reported null, the server's own result is used.
       if(tgt==null){
    	  tgt=result;
       }
        // USS-0120 means the tgt was refused, so the user is logged out before the code is
        // returned.
        if (tgt.substring(0,3).equalsIgnoreCase("USS")){
            if (tgt.equalsIgnoreCase("USS-0120")){
                Log.i(TAG, "getStData(): TGT invalid");
                AnalyticsDataHelper.trackEvent("lenovoid_logout", "tgt_invalid_logout", null, 0, new ParamMap());
                logout(context, username);
            }
            return tgt;
        }
        Time time = new Time();
        time.setToNow();
        // A success is "st:ttl" or "st:ttl:tgt:tgtttl". The st and its ttl are cached for the
        // username and realm, together with the current time in seconds.
        String[] value = tgt.split(":");
        LenovoIDSdkInnerDataCatche. setAuthToken(context, username, rid, value[0], value[1], String.valueOf((time.toMillis(false)) / 1000));
        //refresh tgt in wap login
        if (value.length==4) {
            LenovoIDSdkInnerDataCatche.setUserData(context, "TgtData", value[2], username);
            LenovoIDSdkInnerDataCatche.setUserData(context, "TgtDatattl", value[3], username);
            LenovoIDSdkInnerDataCatche.setUserData(context, "TgtDatatime", String.valueOf((time.toMillis(false)) / 1000), username);
        }
        // Only the st itself is returned, never its ttl or any new tgt.
        return value[0];
    }

    private static void stcallback(Context context,String url, OldPsAuthenServiceL.OnAuthenListener callback) {
		// The listener is handed to WebViewActivity through a static setter before the activity
		// starts, so the page's answer reaches the waiting thread; the address goes in the "url"
		// extra.
		WebViewActivity.setCallBack(callback);
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		intent.putExtra("url",url);
		context.startActivity(intent);
	}


    /**
     * Do the st authentication with new check.
     *
     * It's the same as method getStData except that
     * the cached st is not used and a new one is always requested from the server.
     * @param context The context
     * @param username The username
     * @return The st data if succeed, otherwise an error code.
     */
    public static synchronized String newStData(Context context, String rid, String username){
        tgt=null;
        String[] accounts = LenovoIDSdkInnerDataCatche.getAccounts(context);


        // Same early exit as getStData, but no cached st check follows, so every call asks the
        // server.
        if (accounts == null || accounts.length == 0||isLogoutting) {
            return "USS-0202";
        }


        if (!isTgtValid(context, username) && !isRenewTgting) {
            isRenewTgting = true;
            renewTgtData(context,username);
        }

        String packageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "USS-998";
        } catch (Exception e) {
            e.printStackTrace();

            return "USS-998";
        }
        String appname = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        String sign=ToolUtil.getPublicKey(info.signatures[0].toByteArray());
        String tgtData=LenovoIDSdkInnerDataCatche.getUserData(context, "TgtData",username);
        String results=PsUserServerRequestL.getStCredentialByServer(context, rid, username, tgtData,packageName,sign,appname);
        String[] resulttemp=results.split("#");
        String result = resulttemp[0];
        String permmisonUrl=null;
        if (resulttemp.length>1) {
            permmisonUrl=resulttemp[1];
        }

        if (result.startsWith("USS-0701")) {

            try {
                permmisonUrl=permmisonUrl +"?ticket="+tgtData+"&realm="+rid+"&app_pkg="+packageName+"&app_name="+URLEncoder.encode(appname,"utf-8")
                        +"&sign="+sign +"&lang="+PsDeviceInfo.getLanguage(context)+"&lsf_version="+PsDeviceInfo.getAppVersion(context);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("LenovoID:","PsUserServerToolkitL,result Maybe 0701:"+result);

            OldPsAuthenServiceL.OnAuthenListener listener=new OldPsAuthenServiceL.OnAuthenListener() {

                @Override
                public void onFinished(boolean ret, String data) {
                    islock=false;
                    tgt=data;
                }
            };
            stcallback(context,permmisonUrl,listener);
            // wait until the web page reports the result
            while(islock){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            islock=true;

        }
        if(tgt==null){
            tgt=result;
        }
        // Unlike getStData, a USS-0120 answer here triggers logout only when no logout is already
        // running.
        if (tgt.substring(0,3).equalsIgnoreCase("USS")){
            if (tgt.equalsIgnoreCase("USS-0120")) {
                if (!isLogoutting) {
                    AnalyticsDataHelper.trackEvent("lenovoid_logout", "tgt_invalid_logout", null, 0, new ParamMap());
                    logout(context, username);
                }
            }
            return tgt;
        }
        Time time = new Time();
        time.setToNow();
        String[] value = tgt.split(":");
        // The fresh st overwrites the cached one, so later getStData calls for this realm can
        // reuse it.
        LenovoIDSdkInnerDataCatche.setAuthToken(context, username, rid, value[0], value[1], String.valueOf((time.toMillis(false)) / 1000));
        //refresh tgt in wap login
        if (value.length==4) {
            LenovoIDSdkInnerDataCatche.setUserData(context, "TgtData", value[2], username);
            LenovoIDSdkInnerDataCatche.setUserData(context, "TgtDatattl", value[3], username);
            LenovoIDSdkInnerDataCatche.setUserData(context, "TgtDatatime", String.valueOf((time.toMillis(false)) / 1000), username);
        }
        return value[0];
    }

    /**
     * Check if the st should get new one.
     * @param token The token
     * @param soldttl The time to live
     * @param soldtime The old time
     * @return True if should get new one
     */
    static boolean shouldGetNewToken(String token, String soldttl, String soldtime) {
        // Applies the same one-hour margin as getStData. With a time of 1000 and a ttl of 7200 it
        // returns false until 4600 s and true afterwards; a null token, time or ttl always gives
        // true.
        if (token!=null) {
            Log.i(TAG, "getStData(): cache soldtime == " + soldtime);
            Log.i(TAG, "getStData(): cache soldttl == " + soldttl);
            if (soldtime != null && soldttl != null) {
                // Non-numeric time or ttl values throw NumberFormatException to the caller here,
                // unlike in isTgtValid.
                long ttltime = Long.valueOf(soldtime) + Long.valueOf(soldttl) - 3600;
                Time newtime = new Time();
                newtime.setToNow();
                long curtime = newtime.toMillis(false) / 1000;
                if (curtime < ttltime) {
                    //valid
                    Log.i(TAG, "getStData(): cache stdata is valid");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Change the password of the user
     * @param context The context
     * @param oldPasswd The old password
     * @param newPasswd The new password
     * @param username The username
     * @return The server result code
     */
    public static int setPasswdInfo(Context context, String oldPasswd, String newPasswd, String username) {
        int result = PsUserServerRequestL.setPasswdInfo(context, oldPasswd, newPasswd, username);
        return result;
    }

    /**
     * Forget the password if the user lost the password somehow.
     * @param context The context
     * @param name The username
     * @param captcha_id The captcha id
     * @param captcha The captcha
     * @return The server result code
     */
    public static int forgetPassword(Context context, String name, String captcha_id, String captcha) {
        int result = PsUserServerRequestL.forgetPassword(context, name, captcha_id, captcha);
        return result;
    }

    /**
     * Get user information by auth token.
     * @param context The context
     * @param authToken The auth toke
     * @param authTokenType The auth token type
     * @return The user information object
     */
    public static UserInfo getUserInfoByToken(Context context, String authToken, String authTokenType){
        // Returns null without a server call when either argument is missing.
        if (authToken==null||authTokenType==null){
            Log.i("LenovoID:","authToken::"+authToken+"::"+"authTokenType::"+authTokenType);
            return null;
        }
        UserInfo info= PsUserServerRequestL.getUserInfoByToken(context, authToken, authTokenType);
        if(info!=null){

            String userId=info.getUserId();
            if(userId!=null){

                // The user id and location are cached keyed by the auth token, each only when the
                // server supplied it.
                LenovoIDSdkInnerDataCatche.catcheUserId(context,authToken, userId);
            }
            String location=info.getLocation();
            if(location!=null){
                LenovoIDSdkInnerDataCatche.catcheLocation(context, authToken, location);
            }
        }
        return info;
    }

    public static UserInfo getUserInfoByTgt(Context context, String username){
        // Unlike the token variant, nothing from this result is cached.
        return PsUserServerRequestL.getUserInfoByTgt(context, username);
    }

    /**
     * Logout by username
     * @param context The context
     * @param username The username
     * @return Always 0
     */
    public static synchronized int logout(final Context context, final String username) {
        // Set first so that token requests made during logout return USS-0202; removeLenovoAccount
        // clears it again.
        isLogoutting = true;
        // The tgt is read before the account is removed below and is captured for the background
        // server logout.
        final String tgtData = LenovoIDSdkInnerDataCatche.getUserData(context, "TgtData", username);
        
        // The server logout runs on its own thread, so the local logout does not wait for the
        // network and its outcome is never checked.
        new Thread() {
            @Override
            public void run() {
            	Log.d("test", " logout case 1");
                PsUserServerRequestL.logout(context, username, tgtData);
            }
        }.start();
        Log.d("test", " logout case 2");

        AnalyticsTracker.getInstance().setUserId(null);
        removeLenovoAccount(context, username);
        Log.d("test", " logout case 3");
        
        //use status changed broadcast
        sendStatusIntent(context, 1);

        // The context must be an Activity, or this cast throws. The logout-finished listener runs
        // on its UI thread, and only when one is registered.
        Activity activity = (Activity)context;
        activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (PsAuthenServiceL.onLogoutFinishListener!=null) {
					PsAuthenServiceL.onLogoutFinishListener.onLogoutFinish();
				}
			}
		});
        return 0;
    }

    /**
     * Logout by username
     * @param context The context
     * @param username The username
     * @return Always 0
     */
    public static synchronized int logout2(final Context context, final String username) {
        // Same steps as logout but without the UI-thread listener call, so any Context works here.
        isLogoutting = true;
        final String tgtData = LenovoIDSdkInnerDataCatche.getUserData(context, "TgtData", username);

        new Thread() {
            @Override
            public void run() {
                PsUserServerRequestL.logout(context, username, tgtData);
            }
        }.start();

        AnalyticsTracker.getInstance().setUserId(null);
        removeLenovoAccount(context, username);

        //use status changed broadcast
        sendStatusIntent(context, 1);

        return 0;
    }


    private static void sendStatusIntent(Context context, int status) {

        // The action is prefixed with the caller's package name, so receivers must register for
        // that app's action. The status travels as a string: "1" on logout and "2" on login.
        Intent intent = new Intent(context.getPackageName() + ".android.intent.action.LENOVOUSER_STATUS");
        intent.putExtra("status", String.valueOf(status));
        context.sendBroadcast(intent);
    }


    public static void removeLenovoAccount(Context context, String username) {
        LenovoIDSdkInnerDataCatche.removeAccount(context, username);
        // Shared settings rows for this sid are deleted only when PsLoginActivity reports one of
        // its installations.
        if (PsLoginActivity.isInstalled(context) || PsLoginActivity.isInstalledOld(context)) {
            delAllValue(context, "LenovoUser");
        }
        // This is where isLogoutting is cleared, so a logout counts as finished once the local
        // account is gone, even while the server request may still be running.
        isLogoutting = false;
    }

    /**
     * delete all settings from apps
     */
    private static boolean delAllValue(Context context, String sid) {
        // The where clause matches rows whose sid equals the given value, for example (sid="X").
        // It returns whether any row was deleted, which the caller ignores.
        String where = "(sid=\"" + sid + "\")";
        ContentResolver resolver = context.getContentResolver();
        int count = resolver.delete(USERDATA_URI, where, null);
        if (count > 0) {
            return true;
        }
        return false;
    }

    static void addLenovoAccount(Context context,String username,String passwd){
        Log.d(TAG, "HHHHHHHHHHHHHHHHH addLenovoAccount");
        Log.d("yisong"," addLenovoAccount ");
        try{
            AccountManager mAccountManager=AccountManager.get(context);
            Account account=new Account(username, "com.lenovo.lsf.account");
            // Adds the account directly with the password and no extra data; any exception is
            // logged and swallowed, so callers cannot tell whether it was added.
            mAccountManager.addAccountExplicitly(account, passwd, null);
            Log.d("yisong"," addLenovoAccount is ok ");
        }
        catch(Exception e){
            Log.d("yisong"," addLenovoAccount is exception ");
            e.printStackTrace();
        }
    }

    static void addLenovoAccount2(Context context, String rid, String userId, String username, String password, String tgtData, String tgtExpiredTime) {
        Log.d(TAG, "HHHHHH addLenovoAccount2 ");
        Log.d("yisong"," addLenovoAccount2 ");

        AccountManager mAccountManager = AccountManager.get(context);
        Log.d("yisong"," invoke accountManager UI and add auto ");

        // The login data goes to the account authenticator as addAccount options; password is null
        // for the token and third-party paths.
        Bundle loginOption = new Bundle();
        loginOption.putString("source", PsDeviceInfo.getSource(context));
        loginOption.putString("userId", userId);
        loginOption.putString("username", username);
        loginOption.putString("password", password);
        loginOption.putString("tgtData", tgtData);
        loginOption.putString("tgtExpiredTime", tgtExpiredTime);
        // The realm is passed as the auth token type. The context must be an Activity, and with no
        // callback the result is not observed here.
        mAccountManager.addAccount("com.lenovo.lsf.account", rid, null, loginOption, (Activity) context, null, null);
        // Records the username under hasSsoLogin in the cache whether or not the account request
        // succeeds.
        LenovoIDSdkInnerDataCatche.setCommenData(context,"hasSsoLogin", username);

    }

    /**
     * Get third app key from third name
     * @param context The context
     * @param thirdName The third name
     * @return The appKey object
     */
    public static ThirdPartyInfo getAppKey(Context context, String thirdName) {
         return PsUserServerRequestL.getAppKey(context, thirdName);
    }

    public static LoginResultInfo thirdSsoLogin(Context context, String username,
            String accessToken, String appKey, String thirdName) {
        LoginResultInfo loginResult = PsUserServerRequestL.thirdSsoLogin(
                context, username, accessToken, appKey, thirdName);

        String result = loginResult.getResultData();
        // Server errors are returned as they came; a null result data is not treated as an error
        // and falls through to the field check below.
        if(result != null && result.startsWith("USS")){
            return loginResult;
        }

        String tgt = loginResult.getTgtData();
        String name = loginResult.getUsername();
        String userId = loginResult.getUserId();
        String ttl = loginResult.getTtl();

        // All four fields are required; otherwise USS-0200 replaces the result data and nothing is
        // saved.
        if (tgt == null || name == null || userId == null || ttl == null) {
            loginResult.setResultData("USS-0200");
            return loginResult;
        }
        if(PsCheckEnvUtil.canSsoLogin(context)){
            addLenovoAccount2(context, null, userId, name, null, tgt, ttl);
        }

        saveLoginInfo(context, name, tgt, ttl, userId, true);
        sendStatusIntent(context, 2);
        return loginResult;
    }


    static boolean setUserDataTOAccount(Context context, String key, String value){
        try{
        // Writes to the first account of the type. With none present, the null account makes
        // AccountManager throw, and the method returns false.
        Account account=getAccount(context);
        AccountManager.get(context).setUserData(account, key, value);
        return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    private static Account getAccount(Context context){
        AccountManager mAccountManager=AccountManager.get(context);
        Account[] accounts=mAccountManager. getAccountsByType("com.lenovo.lsf.account");
        // Only the first account of the type is used, even when several exist; null means there is
        // none.
        if (accounts!=null&&accounts.length>0) {
            return accounts[0];
        }
        return null;
    }
}
