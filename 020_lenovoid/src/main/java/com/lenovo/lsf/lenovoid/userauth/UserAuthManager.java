/*
 * Acts as a process-wide singleton front for the account SDK. init sets up configuration, the key
 * store, the float window and a receiver for user-status broadcasts, and it runs only once until
 * clean resets it. Status, name, id and ticket queries go to SSOSingleUserAuth when ConfigManager
 * reports SSO is possible, and to NormalSingleUserAuth otherwise. Login flows start activities and
 * pass callbacks through static setters on those activity classes. A successful login is wrapped
 * so the caller hears of it only after KeyLoginActivity finishes. clean drops the singleton and
 * unregisters the receiver, so the next getInstance builds a fresh manager.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lenovo.gamecenterAnalyticsTracker.gmAnalyticsTracker;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.QuitActivity;
import com.lenovo.lsf.lenovoid.ui.RealnameAuthActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

public class UserAuthManager {
	/**
	 * Created lazily by getInstance and set back to null by clean; both use the class monitor.
	 */
	private static UserAuthManager instance = null;
	private static final String TAG = "UserAuthManager";
	private OnInitFinishListener initFinishListener;
	private OnLogoutFinishListener logoutListener;

	public static synchronized UserAuthManager getInstance() {
		if (instance == null)
			instance = new UserAuthManager();
		return instance;
	}

	/**
	 * Clears the instance first, so callers that run during teardown already get a new manager.
	 * The init flag and receiver are reset under this object's monitor, which init also holds, so
	 * the two cannot interleave. The null check stops a second clean from unregistering a receiver
	 * that is no longer registered, which Android rejects with IllegalArgumentException.
	 */
	public void clean(Context context) {
		synchronized (UserAuthManager.class) {
			instance = null;
		}

		synchronized (this) {
			init = false;
			if (logoutReceiver != null) {
				context.getApplicationContext().unregisterReceiver(
						logoutReceiver);
				logoutReceiver = null;
			}
		}
		ConfigManager.getInstance().clean();
	}

	/**
	 * Any exception from the tracker is caught and printed, so an analytics failure never aborts
	 * init.
	 */
	private void gameCenterDataCollectActivate(Context context) {
		try {
			LogUtil.d(TAG, "gameCenterDataCollectActivate");
			gmAnalyticsTracker gmTracker = gmAnalyticsTracker.getInstance(
					context.getApplicationContext());
			gmTracker.trackEvent("Device", "Activate", null, 0, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The two analytics events are recorded on every call, even repeated ones. The setup below
	 * runs only while init is false. The finish listener is called synchronously, while this
	 * object's lock is still held.
	 */
	public synchronized void init(Context context, String realmid,
			OnInitFinishListener onInitFinishListener) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		AnalyticsDataHelper.trackEvent("lenovoid_login", "init");
		LogUtil.d(TAG,"lenovoid init");
		if (init) {
			return;
		}
		init = true;
		initFinishListener = onInitFinishListener;
		ConfigManager.getInstance().init(context);
		LogoutManager.setUpKeyStore(context);
		FloatWindowCtrl.getInstance().init(context, realmid);
		logoutReceiver = new LogoutReceiver();
		// One receiver listens for both the system-style action and the SDK's own action;
		// onReceive tells them apart.
		IntentFilter filter = new IntentFilter(
				"android.intent.action.LENOVOUSER_STATUS");
		// the SDK's own logout (UserAuthHelper.logout: setLogout, the account page) sends this one
		filter.addAction("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
		// Registered on the application context, so it outlives the calling activity; clean
		// unregisters it on the same context.
		context.getApplicationContext()
				.registerReceiver(logoutReceiver, filter);
		if (initFinishListener != null)
			initFinishListener.onInitFinish();
		gameCenterDataCollectActivate(context);
		QuitActivity.setRealmId(realmid);
	}

	public boolean isApkLogged() {
		return ConfigManager.getInstance().isApkLogged();
	}

	public LOGIN_STATUS getStatus(Context context) {
		LogUtil.d(TAG, "getStatus");
		if (ConfigManager.getInstance().isCanSSO()) {
			// Only status code 2 counts as ONLINE; any other code maps to OFFLINE.
			return SSOSingleUserAuth.getStatus(context) == 2 ? LOGIN_STATUS.ONLINE
					: LOGIN_STATUS.OFFLINE;
		} else {
			return NormalSingleUserAuth.getStatus(context) == 2 ? LOGIN_STATUS.ONLINE
					: LOGIN_STATUS.OFFLINE;
		}
	}

	public String getUserName(Context context) {
		LogUtil.d(TAG, "getUserName");
		if (ConfigManager.getInstance().isCanSSO()) {
			return SSOSingleUserAuth.getUserName(context);
		}
		return NormalSingleUserAuth.getUserName(context);
	}
	public String getUserId(Context context,String authToken,String authTokenType){
		if(ConfigManager.getInstance().isCanSSO()){
			return SSOSingleUserAuth.getUserId(context,authToken,authTokenType);
		}else{
			// The normal path ignores authToken and authTokenType.
			return NormalSingleUserAuth.getUserId(context);
		}
	}

	/**
	 * Returns a ticket directly only on the SSO path or on the normal path without a callback.
	 * With a callback on the normal path it returns null, and the result arrives through the
	 * callback. A null loginOption is replaced by an empty Bundle, but only the SSO path uses it.
	 */
	public String getStData(Context context, String realmid, boolean forcefetch,
			OnAuthenListener callback, Bundle loginOption) {
		if (NetworkUtil.hasNetwork(context)) {
			AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st");
		}else{
			AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st_net_error");	
		}
		if (loginOption == null) {
			loginOption = new Bundle();
		}
		if (ConfigManager.getInstance().isCanSSO()) {
			return SSOSingleUserAuth.getStData(context, realmid, forcefetch,
					callback, loginOption);
		}

		else {
			if (callback == null) {
				return NormalSingleUserAuth
						.getStData(context, realmid, forcefetch);
			} else {
				NormalSingleUserAuth
						.getStData(context, realmid, callback, forcefetch);
				LogUtil.d(TAG, "getStData 5 param");
				return null;
			}
		}
	}

	/**
	 * Always reads from NormalSingleUserAuth, whatever the SSO setting.
	 */
	public String getTgtData(Context context) {
		LogUtil.d(TAG, "getTgtData");
		return NormalSingleUserAuth.getTgtData(context);
	}

	/**
	 * forcefetch and loginOption are not used. The callback is handed to StartLoginingGameActivity
	 * through a static setter before the activity starts, and the APK's current user name goes in
	 * the extras.
	 */
	private void getStDataFromApk(Context context, String realmid,
			boolean forcefetch, OnAuthenListener callback, Bundle loginOption) {
		LogUtil.d(TAG, "getStDataFromApk");
		StartLoginingGameActivity.setCallback(callback);
		Intent intent = new Intent(context, StartLoginingGameActivity.class);
		intent.putExtra("rid", realmid);
		String apkUserName = SSOSingleUserAuth.getUserName(context);
		intent.putExtra("username", apkUserName);
		Bundle bundle = new Bundle();
		bundle.putInt("startgametype", 5);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * context must be an Activity; the cast throws ClassCastException otherwise. The raw callback
	 * is also stored on FloatWindowCtrl.
	 */
	public void getStDataByQuickLogin(Context context, final String realmid,
			boolean forcefetch, final OnAuthenListener callback,
			Bundle loginOption) {
		LogUtil.d(TAG, "getStDataByQuickLogin");
		FloatWindowCtrl.setCallback(callback);
		final Activity tempactivity = (Activity) context;
		if (NetworkUtil.hasNetwork((Activity) tempactivity)) {
			AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st");	
		}else{
			AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st_net_error");
		}
		// Wraps the caller's callback. A success records the login, then opens KeyLoginActivity on
		// the UI thread. The caller's callback fires only from KeyLoginActivity's finish listener,
		// and the float window starts after that.
		final OnAuthenListener tempCallBack = new OnAuthenListener() {
			@Override
			public void onFinished(final boolean ret, final String data) {
				// A failed result goes straight to the caller's callback.
				if (ret) {
					final boolean tmpret = ret;
					final String tmpdata = data;
					AnalyticsDataHelper.event_LoginSUCCESS(tempactivity, data, realmid);
					tempactivity.runOnUiThread(new Runnable() {
						public void run() {
							if (callback != null) {
								KeyLoginActivity.setCallback(callback);
							}
							// The listener is installed before startActivity, so it is already in
							// place when KeyLoginActivity finishes.
							KeyLoginActivity
									.setLisener(new KeyLoginActivity.OnFinishLisener() {
										@Override
										public void onfinish(
												Activity activitytemp) {
											if (callback != null) {
												AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st_success_callback");	
												callback.onFinished(tmpret,
														tmpdata);
												// Float window errors are swallowed, so they cannot
												// surface after the caller has been told of success.
												try {
													FloatWindowCtrl
															.getInstance()
															.startFloatWindow();
												} catch (Exception e) {
												}
											}
										}
									});
							Intent intent = new Intent(tempactivity,
									KeyLoginActivity.class);
							String username = NormalSingleUserAuth
									.getUserName(tempactivity);
							intent.putExtra("uname", username);
							intent.putExtra("rid", realmid);
							tempactivity.startActivity(intent);
						}
					});
				} else if (callback != null) {
					callback.onFinished(ret, data);
				}
			}
		};
		if (loginOption == null) {
			loginOption = new Bundle();
		}
		if (ConfigManager.getInstance().isCanSSO()) {
			getStDataFromApk(context, realmid, forcefetch, tempCallBack,
					loginOption);
		} else {
			// loginOption is not passed on here; the last argument is always null.
			NormalSingleUserAuth.getStDataEx(context, realmid, tempCallBack,
					forcefetch, null);
		}
		LogUtil.i(TAG, "quick end");
	}

	/**
	 * The context is ignored; the message comes from the ErrorManager singleton, so it reflects
	 * the most recent recorded error from any caller.
	 */
	public String getLastErrorString(Context context) {
		return ErrorManager.getInstance().getErrorMessage();
	}

	public String getLastError(Context context) {
		return ErrorManager.getInstance().getErrorCode();
	}

	/**
	 * Opens PsLoginCommonActivity for the current normal-path user. A success then goes through
	 * KeyLoginActivity as in quick login, except that KeyLoginActivity.setCallback is not called
	 * here.
	 */
	public void showAccountPage(Context context, final String realmid,
			final OnAuthenListener callback) {
		LogUtil.d(TAG, "showAccountPage");
		final Activity tempactivity = (Activity) context;
		final OnAuthenListener tempCallBack = new OnAuthenListener() {
			@Override
			public void onFinished(final boolean ret, final String data) {
				if (ret) {
					final boolean tmpret = ret;
					final String tmpdata = data;
					AnalyticsDataHelper.event_LoginSUCCESS(tempactivity, data, realmid);
					tempactivity.runOnUiThread(new Runnable() {
						public void run() {
							KeyLoginActivity
									.setLisener(new KeyLoginActivity.OnFinishLisener() {
										@Override
										public void onfinish(
												Activity activitytemp) {
											if (callback != null) {
												AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st_success_callback");	
												callback.onFinished(tmpret,
														tmpdata);
												try {
													FloatWindowCtrl
															.getInstance()
															.startFloatWindow();
												} catch (Exception e) {
												}
											}
										}
									});
							Intent intent = new Intent(tempactivity,
									KeyLoginActivity.class);
							String username = null;
							username = NormalSingleUserAuth
									.getUserName(tempactivity);
							intent.putExtra("uname", username);
							intent.putExtra("rid", realmid);

							tempactivity.startActivity(intent);
						}
					});
				} else {
					// login failed or cancelled: report it to the caller
					if (callback != null) {
						callback.onFinished(ret, data);
					}
				}
			}
		};
		// Only the app label is used from the package info. If the lookup fails, appName stays
		// null and is sent as CallPackageName.
		String appName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			appName = pi.applicationInfo.loadLabel(
					context.getPackageManager()).toString();

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			// Without a caller callback no listener is installed.
			if (callback != null) {
				PsLoginCommonActivity.setCallback(tempCallBack);
			}
			Intent intent = new Intent(context, PsLoginCommonActivity.class);
			intent.putExtra("rid", realmid);
			String username = NormalSingleUserAuth
					.getUserName(tempactivity);
			intent.putExtra("username", username);
			// REORDER_TO_FRONT brings an existing login screen forward.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("CallPackageName", appName);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLogoutFinishListener(OnLogoutFinishListener listener) {
		this.logoutListener = listener;
	}

	/**
	 * Called by LogoutReceiver when the SDK's own status broadcast reports status 1.
	 */
	public void onLogout() {
		if (logoutListener != null) {
			logoutListener.onLogoutFinish();
		}
	}
    /**
     * checkRealAuth sets these fields for RealAuthTask. mCallback is static, so each call replaces
     * the listener of the call before it.
     */
    Context mContext;
    static OnAuthenListener mCallback;

    /**
     * Starts a RealAuthTask bound to this manager, with packageName then userName as its
     * arguments.
     */
    public void checkRealAuth(Context context, String packageName, String userName, OnAuthenListener listener) {
        mContext = context;
        mCallback = listener;
        new RealAuthTask(UserAuthManager.this).execute(packageName, userName);
    }

    /**
     * Starts RealnameAuthActivity with the service ticket, the verification-code flag and the
     * package name as realm. If the start throws, the failure is reported through event as false
     * with "FAIL_ERROR".
     */
    public void registRealAuth(Context context, String st, String packageName, Boolean needVirificationCode, OnAuthenListener event) {
        try {
            if (null != event) {
                RealnameAuthActivity.setCallback(event);
            }

            Intent i = new Intent(context, RealnameAuthActivity.class);
            i.putExtra("st", st);
            i.putExtra("force", needVirificationCode);
            i.putExtra("realm", packageName);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            event.onFinished(false, "FAIL_ERROR");
        }
    }

	void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}
	void showConfirm(Context context) {

	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private UserAuthManager() {
	}

	/**
	 * Set by init and cleared by clean, both under this object's monitor.
	 */
	private volatile boolean init = false;
	private LogoutReceiver logoutReceiver = null;

	/**
	 * Static, so it holds no reference to a manager and reaches the current one through
	 * getInstance.
	 */
	public static class LogoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean own = "com.lenovo.lsf.sdk.LENOVOUSER_STATUS".equals(intent.getAction());
			if (own || "android.intent.action.LENOVOUSER_STATUS".equals(intent
					.getAction())) {
				int status;
				try {
					// A missing extra gives null, and Integer.parseInt(null) throws
					// NumberFormatException, so missing or non-numeric statuses are ignored; "1"
					// parses to 1 and is handled, while "x" returns here.
					status = Integer.parseInt(intent.getStringExtra("status"));
				} catch (NumberFormatException e) {
					return;
				}
				LogUtil.i(TAG, status + "--state");
				// Only status 1 is handled. It clears the cached new-username when the SDK's own
				// logout sent it (and tells the logout listener), or when the login name came from
				// the APK.
				if (status == 1) {
					String usernamefrom = DataCache.getInstance()
							.getCommenData(context,
									"login_in_username_from");
					// Parsed as own || (usernamefrom != null && match). The match ignores case, so
					// "LOGIN_IN_USERNAME_FROM_APK" also clears the name. The stored value is an
					// empty string, not a removal.
					if (own || usernamefrom != null
							&& "login_in_username_from_apk"
									.equalsIgnoreCase(usernamefrom)) {
						DataCache.getInstance()
								.setCommenData(context,
										"login_in_new_username", "");
					}
					if (own) {
						UserAuthManager.getInstance().onLogout();
					}
				}
			}
		}
	}
}
