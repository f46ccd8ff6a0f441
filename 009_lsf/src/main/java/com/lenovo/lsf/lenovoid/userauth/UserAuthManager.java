/*
 * Acts as the SDK entry point for login state, tokens and account screens. Most static methods
 * first start the analytics tracker, then choose a path with AppConfig.isAvailable. When it holds,
 * work goes to SingleUserAuth or to activities in the com.lenovo.lsf package. Otherwise
 * LocalUserAuth and in-app activities are used. A lazily created singleton holds the logout
 * wiring: init registers a receiver for the LENOVOUSER_STATUS broadcast that forwards logout to
 * the listener, and release drops the singleton and unregisters that receiver.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.network.BindInfo;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.network.UserInfo;
import com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity;
import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;
import com.lenovo.lsf.lenovoid.userauth.sns.OneKeyLogin;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;

public class UserAuthManager {
    /**
     * Created on the first getInstance call and set back to null by release. After that, the next
     * getInstance builds a fresh instance with no listener and no receiver.
     */
    private static UserAuthManager instance = null;
    private LogoutReceiver logoutReceiver = null;
    private OnLogoutFinishListener logoutListener;
    private OneKeyLogin authCallback = null;
    /**
     * Keeps init from registering a second receiver. release clears it, so a later init on the
     * same object registers again.
     */
    private volatile boolean initialized = false;
    
    public static synchronized UserAuthManager getInstance() {
        if (instance == null) {
            instance = new UserAuthManager();
        }
        return instance;
    }
    
    /**
     * Clears the static reference under the class lock first. It then resets the flag and
     * unregisters the receiver under the instance lock, which is the same lock init holds, so the
     * two cannot interleave. The receiver is unregistered from the application context it was
     * registered on. Finally AppConfig is reset.
     */
    public final void release(Context context) {
        synchronized (UserAuthManager.class) {
            instance = null;
        }
        
        synchronized(this) {
            initialized = false;

            if (logoutReceiver != null) {
                context.getApplicationContext().unregisterReceiver(
                        logoutReceiver);
                logoutReceiver = null;
            }
        }
        
        AppConfig.getInstance().reset();
    }
    
    private UserAuthManager() {
        
    }
    
    /**
     * While initialized, a repeat call skips registration and only notifies the listener. In both
     * branches the listener runs synchronously on the caller's thread with the lock held.
     */
    public final synchronized void init(Context context,
        OnInitFinishListener listener) {
        if (initialized) {
            if (listener != null) {
                listener.onInitFinish();
            }
        } else {
            initialized = true;
            AppConfig.getInstance().loadMetaData(context);
            logoutReceiver = new LogoutReceiver();
            IntentFilter filter = new IntentFilter(
                    "android.intent.action.LENOVOUSER_STATUS");
            // Registered on the application context rather than the caller's context, and release
            // unregisters it from that same context.
            context.getApplicationContext().registerReceiver(
                    logoutReceiver,
                    filter);
            if (listener != null) {
                listener.onInitFinish();
            }
        }
    }
    
    /**
     * 获取用户登录状态
     */
    public static LOGIN_STATUS getLoginStatus(Context context) {
    	// A status of 2 from either source gives ONLINE. Any other value, such as 0 or 1, gives
    	// OFFLINE.
    	AnalyticsHelper.initTracker(context);
        if (AppConfig.isAvailable(context)) {
            return SingleUserAuth.getStatus(context) == 2 ? 
                    LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
        }
        return LocalUserAuth.getStatus(context) == 2 ? 
                LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
    }
    
    /**
     * 获取用户账号
     */
    public static String getAccountName(Context context) {
    	AnalyticsHelper.initTracker(context);
        if (AppConfig.isAvailable(context)) {
            return SingleUserAuth.getAccountName(context);
        }
        return LocalUserAuth.getAccountName(context);
    }
    
    /**
     * On the local path, account and key are not passed on; only the context is used.
     */
    public static String getSessionValue(Context context, 
            String account, String key) {
    	AnalyticsHelper.initTracker(context);
        if (AppConfig.isAvailable(context)) {
            return SingleUserAuth.getUserId(context, account, key);
        }
        return LocalUserAuth.getUserId(context);
    }

    /**
     * Always reads the local store, whatever AppConfig.isAvailable returns.
     */
    public static String getStoredValue(Context context,
            String account, String key) {
    	AnalyticsHelper.initTracker(context);
        return LocalUserAuth.getStoredValue(context, account, key);
    }

    public static String getAccountDataByKey(Context context, String key) {
    	AnalyticsHelper.initTracker(context);
        if (AppConfig.isAvailable(context)) {
            return SingleUserAuth.getStoredToken(context, key);
        }
       return LocalUserAuth.getStoredToken(context, key);
    }

    /**
     * There are three outcomes. If the option bundle holds an authToken, that token is exchanged
     * asynchronously through listener and null is returned. Otherwise, when AppConfig is
     * available, SingleUserAuth's result is returned directly. Failing both, a null listener gives
     * a synchronous local fetch, while a non-null listener starts an async request and returns
     * null. For example, option {authToken: "x"} always returns null, and the answer arrives only
     * on listener.
     */
    public static String getStData(Context context, String account, 
            boolean forceRefresh, OnAuthenListener listener, 
            Bundle option) {
    	AnalyticsHelper.initTracker(context);
        // A null bundle is replaced with an empty one, so getString and the callees never receive
        // null.
        if (option == null) {
            option = new Bundle();
        }
        String authToken = option.getString("authToken");
        if (authToken != null) {
            Logger.debug("UserAuthManager", "pref_authToken received");
            LocalUserAuth.getServiceTokenByAuthToken(context, account, 
                    authToken, listener);
        } else {
            if (AppConfig.isAvailable(context)) {
                return SingleUserAuth.getServiceToken(context, 
                        account, forceRefresh, listener, option);
            } 
            if (listener == null) {
                return LocalUserAuth.getServiceTokenSync(context, 
                        account, forceRefresh);
            }
            LocalUserAuth.requestServiceToken(context, account, 
                    listener, forceRefresh, option);
        }
        
        Logger.debug("UserAuthManager", "getStData == null");
        
        return null;
    }

    /**
     * Always takes the local async request path and skips both the authToken check and the
     * AppConfig switch that getStData uses. The result arrives only through listener.
     */
    public static void fetchStDataByQuickLogin(Context context, String account, 
            boolean forceRefresh, OnAuthenListener listener, Bundle option) {

        Logger.info("UserAuthManager", "getStDataByQuickLogin");

        AnalyticsHelper.initTracker(context);

        if (option == null) {
            option = new Bundle();
        }

        LocalUserAuth.requestServiceToken(context, account, 
                listener, forceRefresh, option);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceUuid(context);
    }
    
    public static String getUserId(Context context) {
    	AnalyticsHelper.initTracker(context);
        return ErrorManager.getInstance().getErrorMessage();
    }

    public static String getUserToken(Context context) {
    	AnalyticsHelper.initTracker(context);
        return ErrorManager.getInstance().getErrorCode();
    }

    /**
     * If the label lookup fails, appName stays null and is still put into the intent. Any failure
     * to build or start the intent is printed and swallowed, so the caller never sees an error.
     */
    public static void startUserSettings(Context context, String rid) {
    	AnalyticsHelper.initTracker(context);
        String appName = null;
        try {
            appName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent();
            if (AppConfig.isAvailable(context)) {
                // The activity in the com.lenovo.lsf package receives an Account object, and only
                // when a name exists. The in-app activity always receives the plain name string,
                // which may be null.
                intent
                .setClassName("com.lenovo.lsf", 
                		"com.lenovo.lsf.account.PsUserSettingActivity");
                String accountName = getAccountName(context);
                if (!TextUtils.isEmpty(accountName)) {
                    Account account = new Account(accountName, "com.lenovo.lsf.account");
                    intent.putExtra("account", account);
                }
            } else {
                intent.setClass(context, 
                		PsUserSettingActivity.class);
                intent.putExtra("account", 
                		LocalUserAuth.getAccountName(context));
            }
            intent.putExtra("appName", appName);
            intent.putExtra("rid", rid);
            intent.putExtra("source", 
            		DeviceInfo.getUserAgent(context));
            // NEW_TASK is set because context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null once the activity has started. Otherwise it returns an error code string: one
     * when the installed com.lenovo.lsf version is not supported, one when no account name is
     * found, and USS-0x1000 when an exception is thrown.
     */
    public static String startSafemailOrPhoneBinding(Context context) {
    	AnalyticsHelper.initTracker(context);
        String account = null;
        try {
            Intent intent = new Intent();
            if (AppConfig.isAvailable(context)) {
                	if (!LenovoIdUtils.isLsfVersionSupported(context)) {
                		return "USS-0x0306";
                	}
                    intent.setClassName("com.lenovo.lsf", 
                    		"com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity");
                    account = getAccountName(context);
            } else {
                intent.setClass(context, SetSafemailOrBindPhoneNumActivity.class);
                account = LocalUserAuth.getAccountName(context);
            }
            if (TextUtils.isEmpty(account)) {
                return "USS-0x0202";
            }
            
            intent.putExtra("current_account", account);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        } catch (Exception e) {
            Logger.debug("UserAuthManager", e.toString());
        }
        return "USS-0x1000";
    }

    /**
     * Uses the same return contract as startSafemailOrPhoneBinding but with the compat version
     * check. It picks the screen by account name: a name containing "@" opens mail activation, and
     * any other, such as a digits-only name, opens phone activation.
     */
    public static String startActivation(Context context) {
    	AnalyticsHelper.initTracker(context);
        String account = null;
        try {
            Intent intent = new Intent();
            if (AppConfig.isAvailable(context)) {
            	if (!LenovoIdUtils.isLsfVersionSupportedCompat(context)) {
               		return "USS-0x0306";
               	}
                account = getAccountName(context);
                if (TextUtils.isEmpty(account)) {
                   return "USS-0x0202";
                }
      
                intent.putExtra("current_account", account);
                if (account.contains("@")) {
                    intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity");
                } else {
                    intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity");
                }
            } else {
                account = LocalUserAuth.getAccountName(context);
                if (TextUtils.isEmpty(account)) {
                   return "USS-0x0202";
                }
                
                intent.putExtra("current_account", account);
                if (account.contains("@")) {
                   intent.setClass(context, 
                		    ActivationbyMailActivity.class);
                } else {
                   intent.setClass(context, 
                		    ActivationbyPhoneActivity.class);
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "USS-0x1000";
    }

    public static String requestAccountToken(Context context, 
            String account, String service, String appKey, String token) {
    	AnalyticsHelper.initTracker(context);
        return ServerApi.checkLogState(context, 
           account, service, token, appKey);
    }
    
    /**
     * Never returns null; failures come back as the error message of the returned object. A null
     * user info or null user name gives USS-0x0203, and a non-empty server error code is copied
     * across. A verified name without "@" counts as the bound phone. Otherwise the bind info value
     * is used, but only when it has no "@" and its status is "1". A missing bind info or value
     * returns the object unbound and with no error.
     */
    public static AccountInfo getAccountInfo(Context context, 
            String userName, String stData) {
    	AnalyticsHelper.initTracker(context);
        AccountInfo result = new AccountInfo();
        UserInfo userInfo = ServerApi.getUserInfoByToken(context, 
                userName, stData);
        if (userInfo == null) {
            result.setErrorMessage("USS-0x0203");
            return result;
        }
        String errCode = userInfo.getErrorCode();
        if (!TextUtils.isEmpty(errCode)) {
            result.setErrorMessage(errCode);
            return result;
        }
        String phoneNumber = userInfo.getUserName();
        if (phoneNumber == null) {
            result.setErrorMessage("USS-0x0203");
            return result;
        }
        if (!phoneNumber.contains("@") && userInfo.isVerified()) {
            result.setBinded(true);
            result.setPhoneNumber(phoneNumber);
        } else {
            BindInfo bindInfo = userInfo.getBindInfo();
            if (bindInfo == null) {
                return result;
            }
            String bindedValue = bindInfo.getValue();
            if (bindedValue == null) {
                return result;
            }
            if (!bindedValue.contains("@") && "1"
                    .equals(bindInfo.getStatus())) {
                 result.setBinded(true);
                 result.setPhoneNumber(bindedValue);
            }
        }
        return result;
    }
	
    public final void setLogoutFinishListener(OnLogoutFinishListener onLogoutFinishListener)
    {
      this.logoutListener = onLogoutFinishListener;
    }

    /**
     * Calls the listener on the thread that invokes this method, which is the receiver's thread
     * for status 1. If no listener is set, nothing happens.
     */
    public final void notifyLogout()
    {
        if (this.logoutListener != null)
            this.logoutListener.onLogoutFinish();
    }
    
    /**
     * Cancels the pending one-key login, if there is one, and drops the reference, so a second
     * call does nothing.
     */
    public final void clearAuthCallback() {
        if (this.authCallback != null) {
              this.authCallback.cancel();
              this.authCallback = null;
        }
    }
    
    public final void setAuthCallback(OneKeyLogin onekeyLogin) {
        this.authCallback = onekeyLogin;
    }
    
    static void launchIntent(Context context, Intent intent)
    {
    	AnalyticsHelper.initTracker(context);
    	context.startActivity(intent);
    }

    /**
     * Holds no outer reference and reaches the listener through getInstance. After release, that
     * call goes to a fresh instance with no listener, so nothing happens.
     */
    public static class LogoutReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.LENOVOUSER_STATUS".equals(intent.getAction())) {
            	AnalyticsHelper.initTracker(context);
                int state;
                try {
                    // The status extra is read as a string. A missing or non-numeric value makes
                    // parseInt throw NumberFormatException, which is logged and ends handling.
                    state = Integer.parseInt(intent.getStringExtra("status"));
                } catch (NumberFormatException e) {
                    Logger.debug("UserAuthManager", e.toString());
                    return;
                }
                Logger.info("UserAuthManager", 
                        state+"--state");
                // Only status 1 is forwarded as a logout; any other number is just logged.
                if (state == 1) {
                    UserAuthManager.getInstance().notifyLogout();
                }
            }
        }
    }
}
