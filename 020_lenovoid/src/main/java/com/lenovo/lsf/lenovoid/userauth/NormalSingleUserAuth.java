package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.util.Md5Util;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;

/**
 * This class provide the function access to the Lenovo ID single device user.
 */
@SuppressWarnings("deprecation")
public class NormalSingleUserAuth {
    private static final String TAG            = "NormalSingleUserAuth";
    static boolean              isNoUi         = false;

    /**
     * Get authentication status
     * 
     * @return 1 if the user is offline, If the user is
     *         online, return 2.
     */
    public static int getStatus(Context context) {
        // 1 means no logged-in user and 2 means a user is logged in, based only on whether a
        // non-empty cached username exists.
        String username = getUserName(context);
        if (username == null) {
            LogUtil.d(TAG, "getStatus offline");
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * get Lenovo ID account
     * 
     * @return Lenovo ID account
     */
    public static String getUserName(Context context) {
        String loginusername = DataCache.getInstance().getCommenData(context,
                "login_in_new_username");
        // An empty stored name counts the same as none, so callers only ever see null or a
        // non-empty name.
        if(loginusername!=null&&!"".equalsIgnoreCase(loginusername)){
        return loginusername;
        }
        return null;
    }

    /**
     * get Lenovo ID Id
     * 
     * @return Lenovo ID Id
     */
    public static String getUserId(Context context) {
        String username = getUserName(context);
        if (username == null) {
        	// With no logged-in user an error-code string is returned in place of an id, so
        	// callers must check for the "USS" prefix.
        	return "USS-0x0202";
        }

        return DataCache.getInstance().getUserData(
                context, "Userid", username);
    }

    public static String getMD5AuthToken(Context context, String random) {
        try {
            // 对用户名密码做MD5编码，然后和随机数加在一起，做顺序MD5编码后返回
            String name = getUserName(context);
            if (name == null || name.equalsIgnoreCase("")) {
                return null;
            }

            String passwd = DataCache.getInstance().getUserData(context,
                    "Password", name);
            // The token is the MD5 of name, stored password and random joined in that order. Any
            // exception, including one from the encoder, gives null.
            String tmp = name + passwd + random;
            return Md5Util.getInstance().md5(tmp);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 获取本地缓存的TGT.
     * @param context Instance of Activity/Service/BroadcastReceiver/ContentProvider
     * @return Return the cached TGT.
     */
    public static String getTgtData(Context context) {
        // The username may be null here, and it is passed to the cache as is.
        String username = getUserName(context);
        String TgtData = null;
        TgtData = DataCache.getInstance().getUserData(context,
                "TgtData", username);
       if(TgtData==null){
            return null;
        }
       return TgtData;
        
    }

    /**
     * Get ID caller and APP real name ST.
     *  
     * @param context Instance of Activity/Service/BroadcastReceiver/ContentProvider
     * @param rid ID caller associated ID caller.  
     * @param isGetNew If true, get the newly allocated ST, else if false, get the Last allocated ST which invalidation time is greater than the null;
     * @return Return an invalid string, if you do not return NULL or obtain the correct ST. Please see the ErrorManager.INTERFACE_INVOKING. 
     */
    public static String getStData(Context context, String rid,
            boolean isGetNew) {
        String username = getUserName(context);
        return getStData(context, rid, username, null, isGetNew, null,
                null);
    }

    /**
     * Get ID caller and APP real name ST.
     *  
     * @param context Instance of Activity/Service/BroadcastReceiver/ContentProvider
     * @param rid ID caller associated ID caller.  
     * @param userName TED All USS login ID account to get's ST.
     * @param appName application name
     * @param isGetNew If true，get the newly allocated ST ， else if false，get the Last allocated ST which invalidation time is greater than the now;
     * @param packagename 
     * @param key Device secret key
     * @return Return an invalid string, if you do not return NULL or obtain the correct ST. Please see the ErrorManager.INTERFACE_INVOKING.
     */
    public static String getStData(Context context, String rid,
            String userName, String appName, boolean isGetNew,
            String packagename, String key) {
        String stData = null;
        // A null user is reported to analytics and gives null without calling the helper.
        if (userName == null) {
            AnalyticsDataHelper.trackEventFail("lenovoid_getst", "lenovoid_getst_normal_f",
                    "userName == null");
            return null;
        }
        if (isGetNew) {
            stData = NormalSingleUserAuthHelper.newStData(context, rid,
                    userName, appName, packagename, key);
        } else {
            stData = NormalSingleUserAuthHelper.getStData(context, rid,
                    userName, appName, packagename, key);
        }

        // A result starting with "USS" is an error code; the error code is taken from index 5
        // onward, so "USS-0701" would give "701". Only USS-0701 is handed back to the caller as a
        // string, and every other USS error is recorded in ErrorManager and turned into null. A
        // null result or one shorter than three characters gives null.
        if (stData == null || stData.length() < 3) {
            return null;
        }
        if (stData.substring(0, 3).equalsIgnoreCase("USS")) {
            AnalyticsDataHelper.trackEventFail("lenovoid_getst", "lenovoid_getst_normal_f", stData);
            if (stData.startsWith("USS-0701")) {
                return stData;
            } else {
                String errCode = stData.substring(5);
                ErrorManager.getInstance().addError(errCode, context);
                return null;
            }
                
        } else {
            // 成功，清楚错误信息，保证间接调用成功.
            ErrorManager.getInstance().addError("", context);
        }
        return stData;
    }

    /**
     * Get each caller and APP real name ST.
     *  
     * @param context Instance of Activity/Service/BroadcastReceiver/ContentProvider
     * @param rid ID caller associated ID caller.  
     * @param callback get the result ST' string callback.  if the context instanceof Activity,
     *   the callbackwill run on MainThread   
     */
    public static void getStData(final Context context, final String rid, OnAuthenListener callback) {
        getStData(context, rid, callback, false);
    }

    public static void getStData(final Context context, final String rid,
            final OnAuthenListener callback, final boolean isGetNewData) {
        getStData(context, rid, callback, isGetNewData, null);
    }

    /**
     * 
     * @param context
     * @param rid
     * @param callback
     * @param isGetNewData
     * @param loginOption 未登录时传给登录界面的参数
     */
    public static void getStData(final Context context, final String rid,
            final OnAuthenListener callback, final boolean isGetNewData, Bundle loginOption) {
        // A username that came from the apk login forces the login screen even when one is cached,
        // so a cached name alone does not skip login.
        boolean bShowLogin=false;
        String usernamefrom=DataCache.getInstance().getCommenData(context, "login_in_username_from");
        if(usernamefrom!=null&&usernamefrom.equalsIgnoreCase("login_in_username_from_apk")){
            bShowLogin=true;
        }
        final String username = getUserName(context);
       // When logged in, the ST is fetched on a new thread because the helper call is blocking;
       // otherwise the login or register screen is shown.
       if(username!=null&&(!bShowLogin)){
              new Thread() {
                @Override
                public void run() {
                	
                	  String tempStData;
                      if (isGetNewData) {
                          tempStData = NormalSingleUserAuthHelper.newStData(
                                  context, rid, username, null, null, null);
                      } else {
                          tempStData = NormalSingleUserAuthHelper.getStData(
                                  context, rid, username, null, null, null);
                      }
                      // A null from the helper becomes "USS-0x0000", so the "USS" prefix check
                      // below always has a string to test and the callback never receives null.
                      tempStData = tempStData == null ? "USS-0x0000"
                              : tempStData;
                    
                     
                      boolean ret=false;
                      // The error code is the text after "USS-0", so "USS-0120" is recorded as
                      // "120". Success clears the stored error by recording an empty code.
                      if (tempStData.substring(0, 3).equalsIgnoreCase("USS")) {
                          String errCode = tempStData.substring(5);
                          ErrorManager.getInstance().addError(errCode, context);
                      } else {
                          ret=true;
                          ErrorManager.getInstance().addError("", context);
                      }
                      final boolean fret=ret;
                      final String stData=tempStData;
                      
                      // The callback runs on the main thread only when the context is an Activity;
                      // for any other context it runs on this worker thread, and a null callback
                      // then throws here.
                      if (context instanceof Activity) {
                          try {
                          Activity activity = (Activity)context;
                          activity
                              .runOnUiThread(new Runnable() {
                                public void run() {
                                  // USS-0120 opens the common login screen, which takes over the
                                  // callback instead of reporting the failure. For this error the
                                  // callback is not called here.
                                  if ("USS-0120"
                                      .equalsIgnoreCase(stData)) {
                                    
                                      PsLoginCommonActivity.setCallback(callback);
                                      
                                      Intent intent=new Intent(context, PsLoginCommonActivity.class);
                                      intent.putExtra("rid", rid);
                                      context.startActivity(intent);
                                    
                                  } else if (callback != null) {
                                    callback.onFinished(fret, stData);
                                  }
                                }
                              });
                          }catch(Exception e){
                              LogUtil.d(TAG, e.toString());
                          }
                        } else {
                          callback.onFinished(ret, stData);
                        }
                    }
              
                }.start();
        }else{
            showLoginRegisterDialog(context, rid, callback, loginOption);
        }
        
    }
    // 已登录时通过StartLoginingGameActivity获取ST，否则打开登录界面
	  public static void getStDataEx(final Context context, final String rid,
	            final OnAuthenListener callback, final boolean isGetNewData,Bundle showLoginExtras) {
		  boolean bShowLogin=false;
	 	  String usernamefrom=DataCache.getInstance().getCommenData(context, "login_in_username_from");
	 	  if(usernamefrom!=null&&usernamefrom.equalsIgnoreCase("login_in_username_from_apk")){
	 		  bShowLogin=true;
	 	  }
	 	  final String username = getUserName(context);
	 	 // This uses the same login check as getStData. "startgametype" 4 tells
	 	 // StartLoginingGameActivity which flow to run; the callback is registered before the
	 	 // activity starts.
	 	 if(username!=null&&(!bShowLogin)){
	 		  StartLoginingGameActivity.setCallback(callback);
	 		  Intent intent=new Intent(context, StartLoginingGameActivity.class);
	 	      intent.putExtra("rid", rid);
	 	      intent.putExtra("username", username);
	 	     Bundle bundle=new Bundle();
	 	      bundle.putInt("startgametype", 4);
	 	      intent.putExtras(bundle);
	 	      context.startActivity(intent);
	 	  }else{
	          showLoginRegisterDialog(context, rid, callback, showLoginExtras);
	 	  }
	  }
	        
	        
 
    /**
     * 将LenovoIdActivity创建的账户存放在手机本地并包含其tokenId
     * 
     * @param authTokenType tokenId 类型
     * @param token 由统一账户取得的tokenId
     */
    public static void addAccountByToken(final Context context, final String authTokenType,
            final String token, final OnAuthenListener onAuthenListener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                return NormalSingleUserAuthHelper.addAccountByToken(context, authTokenType, token);
            }

            @Override
            protected void onPostExecute(String result) {
                // A result starting with "USS" is an error and is passed through unchanged as a
                // failure. Otherwise the result is the account name, and the cached authtoken for
                // that account and token type is reported. The bundle built here is not passed on.
                if (result.substring(0, 3).equalsIgnoreCase("USS")) {
                    onAuthenListener.onFinished(false, result);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(AccountManager.KEY_ACCOUNT_NAME, result);
                    String st = DataCache.getInstance().getAuthTokenByColumName(
                            context, result, authTokenType, "authtoken");
                    onAuthenListener.onFinished(true, st);
                }
            }
        }.execute();
    }

    private NormalSingleUserAuth() {

    }

    private static void showLoginRegisterDialog(
            Context context, String rid,
            OnAuthenListener callback,Bundle showLoginExtras) {
        // With a ready SIM the phone login screen is used, otherwise the common login screen. The
        // second sets FLAG_ACTIVITY_NEW_TASK only for a context that is not an Activity.
        if (SMSUtility.isSimReady(context)) {
            PsLoginActivity.setCallback(callback);
            Intent intent = new Intent(context, PsLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("rid", rid);
            bundle.putString("source", DeviceInfoUtil.getSource(context));
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            PsLoginCommonActivity.setCallback(callback);
            Intent intent = new Intent(context, PsLoginCommonActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("rid", rid);
            context.startActivity(intent);
        }

    }

}
