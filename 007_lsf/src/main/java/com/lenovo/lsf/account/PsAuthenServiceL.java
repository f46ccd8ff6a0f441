/*
 * Static entry point for account authentication. Most queries first start analytics tracking, then
 * pick UserAuthen when PsCheckEnvUtil.isICSApkInstalled is true and OldPsAuthenServiceL otherwise.
 * The getStData overloads and getStDataByQuickLogin obtain a token, report it to
 * AnalyticsDataHelper, and either return it or pass it to the caller's OnAuthenListener, sometimes
 * only after KeyLoginActivity has been shown and finished. init registers a user-status broadcast
 * receiver and runs an install flow on background threads. That flow shares mLock and initing with
 * getStDataByQuickLogin, which waits while initing is set.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.upgrade.InstallLimite;
import com.lenovo.lsf.upgrade.LsfInstaller;
import com.lenovo.lsf.upgrade.UpgradeBox;
import com.lenovo.lsf.util.Allocator;
import com.lenovo.lsf.util.AnalyticsDataHelper;
import com.lenovo.lsf.util.AppUtils;
import com.lenovo.lsf.util.VersionTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 类说明：鉴权SDK接口
 */
public class PsAuthenServiceL {

	public static final String GET_ST_NO_FROM_CATCHE = "get_st_no_from_catche";
	public static final String PRE_USERNAME = "username";
	/**
	 * Key read from the loginOption Bundle. When it holds a token, login goes through
	 * OldPsAuthenServiceL.addAccountByToken and every other option in the Bundle is ignored.
	 */
	public static final String PRE_AUTHTOKEN = "authToken";
	/**
	 * Read with a default of false by both methods that take a loginOption Bundle; it takes part
	 * in routing only in the five-argument getStData.
	 */
	public static final String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
	public static final String PRE_AUTO_ONEKEY_LOGIN_HANDLE_BY_SELF = "auto_onekey_login_handle_by_self";
	public static final String PRE_AUTO_ONEKEY_LOGIN_TIME_OUT = "auto_onekey_login_time_out";
	/**
	 * No-UI option. In the five-argument getStData, a value of true together with one-key login
	 * sends the request to the OldPsAuthenServiceL path even when the new backend is installed.
	 */
	final static String PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND__SSO = "auto_onekey_login_no_ui_sso";
	/**
	 * Set just before OldPsAuthenServiceL.getStData in the five-argument getStData and cleared in
	 * its callback. While it is true, a further call fails at once with the
	 * "auto_oneKeyLogin_goinig" string. It is a plain static field, so the guard is not
	 * synchronized.
	 */
	static boolean flag_onekey_login = false;
	/**
	 * When true, getStDataByQuickLogin falls back to the four-argument getStData: after a failed
	 * SSO attempt, or when the newer backend is absent.
	 */
	public static final String PRE_AUTO_TRY_NORMAL_LOGIN = "auto_try_normal_login";
	private static final String TAG = "PsAuthenServiceL";
	/***
	 * 是否正在初始化，避免多次初始化
	 */
	private static final Object mLock = new Object();
	/**
	 * True from the start of an install in init until the install succeeds, the user cancels
	 * UpdateDialog, or init finishes on a device where IsLenovoDevice is false. Further init calls
	 * return early while it is set, and getStDataByQuickLogin waits on mLock.
	 */
	private static boolean initing = false;

	/**
	 * 获取用户状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatus(Context context) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		// The installed-apk check runs on every call, so the backend can change between two calls
		// in the same process.
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			return UserAuthen.getStatus(context);
		} else {
			return OldPsAuthenServiceL.getStatus(context);
		}
	}

	/**
	 * 获取当前登陆用户名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserName(final Context context) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			return UserAuthen.getUserName(context);
		} else {
			return OldPsAuthenServiceL.getUserName(context);
		}
	}

	/**
	 * 获取用户
	 * 
	 * @param context
	 * @return
	 */
	private static String getUserId(final Context context) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			return UserAuthen.getUserId(context);
		} else {
			return OldPsAuthenServiceL.getUserId(context);
		}
	}

	/**
	 * 获取用户
	 * 
	 * @param context
	 * @param st
	 * @return
	 */
	public static String getUserId(final Context context, String st, final String realm) {
		// Only the UserAuthen branch uses st and realm. The fallback branch passes just the
		// context, so those two arguments have no effect there.
		AnalyticsDataHelper.initAnalyticsTracker(context);
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			return UserAuthen.getUserId(context, st, realm);
		} else {
			return OldPsAuthenServiceL.getUserId(context);
		}
	}

	/***
	 * 获取注册地址
	 * 
	 * @return
	 */
	public static String getRegistLogcation(final Context context, String username, final String realm) {
		// Always served by OldPsAuthenServiceL, whichever backend is installed.
		AnalyticsDataHelper.initAnalyticsTracker(context);
		return OldPsAuthenServiceL.getRegistLogcation(context, username, realm);
	}

	/**
	 * 获取MD5数据
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	public static String getMD5AuthToken(final Context context, final String data) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			return UserAuthen.getMD5AuthToken(context, data);
		} else {
			return OldPsAuthenServiceL.getMD5AuthToken(context, data);
		}
	}

	/**
	 * 获取st数据
	 * 
	 * @param rid
	 */
	public static String getStData(final Context context, String rid) {
		// Two-argument form. It records rid in the static realm field and delegates with
		// isMainPage set to false.
		realm = rid;
		AnalyticsDataHelper.initAnalyticsTracker(context);
		return getStData(context, rid, false);
	}

	/**
	 * 获取st数据
	 * 
	 * @param rid
	 */
	public static String getStData(final Context context, String rid, boolean isMainPage) {
		// Overwrites the process-wide realm with this rid. The tracker user id is taken from
		// UserAuthen even when the fallback branch is used later.
		realm = rid;
		AnalyticsDataHelper.initAnalyticsTracker(context);
		AnalyticsTracker.getInstance().setUserId(UserAuthen.getUserId(context));
		Log.i("LenovoID:", "getStDataByRid_flag111:" + UserAuthen.getUserId(context));
		AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st", null, 0, new ParamMap());
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			String st = UserAuthen.getStData(context, rid, isMainPage);
			if (st != null) {
				// The literal "USS-0195" is returned without being passed to
				// reviewNewTokenFormAPK. Any other non-null token is reviewed, and null is
				// recorded as a get_userid_f event and then returned as null.
				if ("USS-0195".equalsIgnoreCase(st)) {
					return st;
				} else {
					AnalyticsDataHelper.reviewNewTokenFormAPK(context, st, rid);
				}
			} else {
				AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
				Log.i("LenovoID:", "PsAuthenServiceL----->st==null_RF");
			}
			return st;
		} else {
			// The fallback result is returned as is, with no token review or failure event.
			String st = OldPsAuthenServiceL.getStData(context, rid, isMainPage);
			return st;
		}
	}

	/**
	 * 获取st数据
	 * 
	 * @param callback
	 */
	public static void getStData(final Context context, final String rid, final OnAuthenListener callback) {
		Log.i("LenovoID:", "1128888888888888888888888888888");
		realm = rid;
		AnalyticsDataHelper.initAnalyticsTracker(context);
		AnalyticsTracker.getInstance().setUserId(UserAuthen.getUserId(context));
		Log.i("LenovoID:", "getStDataByRid_flag111:" + UserAuthen.getUserId(context));
		AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st", null, 0, new ParamMap());
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			// Asynchronous form with no welcome page. Only the two-argument onFinished variant
			// forwards to the caller; the three-argument variant has an empty body.
			UserAuthen.getStData(context, rid, new UserAuthen.OnAuthenListener() {
				@Override
				public void onFinished(boolean result, String data, String accountName) {
					
				}

				@Override
				public void onFinished(boolean result, String data) {
					Log.i("LenovoID:", "112");
					if (data != null) {
						AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
					} else {
						AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
						Log.i("LenovoID:", "PsAuthenServiceL----->st==null_RF");
					}
					// The callback always receives the backend's result and data unchanged, after
					// the analytics step.
					callback.onFinished(result, data);
				}
			});
		} else {
			// The fallback path mirrors the UserAuthen path. Its log tag adds "SDK:" so the two
			// routes can be told apart in logs.
			OldPsAuthenServiceL.getStData(context, rid, new OldPsAuthenServiceL.OnAuthenListener() {
				@Override
				public void onFinished(boolean result, String data) {
					if (data != null) {
						AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
					} else {
						AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
						Log.i("LenovoID:", "PsAuthenServiceL----->SDK:st==null_RF");
					}
					callback.onFinished(result, data);
				}
			});
		}
	}

	/**
	 * 获取st数据
	 * 
	 * @param callback
	 */
	public static void getStData(final Context context, final String rid, final OnAuthenListener callback, boolean isMainPage) {
		// Variant that may show KeyLoginActivity. On success the caller's callback is not run
		// directly; it waits until the activity reports that it has finished.
		realm = rid;
		AnalyticsDataHelper.initAnalyticsTracker(context);
		AnalyticsTracker.getInstance().setUserId(UserAuthen.getUserId(context));
		Log.i("LenovoID:", "getStDataByRid_flag111222:" + UserAuthen.getUserId(context));
		AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st", null, 0, new ParamMap());
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			UserAuthen.getStData(context, rid, new UserAuthen.OnAuthenListener() {
				@Override
				public void onFinished(final boolean result, final String data, String accountName) {
					if (result) {
						// The finish listener is registered before startActivity so that it is
						// already in place when KeyLoginActivity calls it; the caller's callback
						// runs only from there.
						KeyLoginActivity.setLisener(new KeyLoginActivity.OnFinishLisener() {
							@Override
							public void onfinish(Activity activity) {
								Log.i("login", "invoke callback finally");
								callback.onFinished(result, data);
							}
						});
						Intent intent = new Intent(context, KeyLoginActivity.class);
						// The account name from the three-argument callback is passed to the
						// welcome page as the "uname" extra.
						intent.putExtra("uname",accountName);
						context.startActivity(intent);
					} else {
						Log.i("login", "not show page ");
						callback.onFinished(result, data);
					}
					
				}

				// The two-argument variant never shows the welcome page; it reviews the token and
				// forwards straight to the callback.
				@Override
				public void onFinished(boolean result, String data) {
					Log.i("LenovoID:", "in st method finish");
					if (data != null) {
						AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
					} else {
						AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
						Log.i("LenovoID:", "PsAuthenServiceL----->st==null_RF");
					}
					callback.onFinished(result, data);
				}
			}, isMainPage);
		} else {
			// In the fallback path, failure reporting happens for every result. The welcome page
			// is shown on success, with the name read from OldPsAuthenServiceL, because this
			// listener supplies no account name.
			OldPsAuthenServiceL.getStData(context, rid, new OldPsAuthenServiceL.OnAuthenListener() {
				@Override
				public void onFinished(final boolean result, final String data) {
					if (data != null) {
						AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
					} else {
						AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
						Log.i("LenovoID:", "PsAuthenServiceL----->SDK:st==null_RF");
					}
					if (result) {
						final String name = OldPsAuthenServiceL.getUserName(context);
						KeyLoginActivity.setLisener(new KeyLoginActivity.OnFinishLisener() {
							@Override
							public void onfinish(Activity activity) {
								Log.i("login", "invoke callback finally");
								callback.onFinished(result, data);

							}
						});
						Intent intent = new Intent(context, KeyLoginActivity.class);
						intent.putExtra("uname", name);
						context.startActivity(intent);

					} else {

						Log.i("login", "not show page ");
						callback.onFinished(result, data);
					}
					
				}
			}, isMainPage);
		}
	}

	/**
	 * 获取st数据，可自定义登陆参数
	 * 
	 * @param callback
	 */
	public static void getStData(final Context context, final String rid, final OnAuthenListener callback, boolean isMainPage, Bundle loginOption) {
		realm = rid;
		AnalyticsDataHelper.initAnalyticsTracker(context);
		AnalyticsTracker.getInstance().setUserId(UserAuthen.getUserId(context));
		Log.i("LenovoID:", "getStDataByRid_flag111222:" + UserAuthen.getUserId(context));
		AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st", null, 0, new ParamMap());
		// A null loginOption becomes an empty Bundle, so every option takes its default: no token,
		// welcome page off, one-key login off and no-UI off.
		if (loginOption == null)
			loginOption = new Bundle();
		String pref_authToken = loginOption.getString(PRE_AUTHTOKEN);
		// SHOW_WELCOME defaults to false here, while getStDataByQuickLogin defaults it to true.
		final boolean isShowWelcom = loginOption.getBoolean(SHOW_WELCOME);
		// Token path. After the callback runs, if SSO login is possible, the cached account named
		// by the "hasSsoLogin" common data is removed. The method then returns without looking at
		// any other option.
		if (pref_authToken != null) {
			Log.d(TAG, "Lsf sdk  : pref_authToken is set");
			OldPsAuthenServiceL.addAccountByToken(context, rid, pref_authToken, new OldPsAuthenServiceL.OnAuthenListener() {

				@Override
				public void onFinished(boolean result, String data) {
					if (data != null) {
						AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
					} else {
						AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
						Log.i("LenovoID:", "PsAuthenServiceL----->SDK:st==null_RF");
					}
					callback.onFinished(result, data);
					if (PsCheckEnvUtil.canSsoLogin(context)) {
						String username = LenovoIDSdkInnerDataCatche.getCommenData(context, "hasSsoLogin");
						LenovoIDSdkInnerDataCatche.removeAccount(context, username);
					}
				}

			});
			return;
		}
		boolean onekeyLogin = loginOption.getBoolean(PRE_AUTO_ONEKEY_LOGIN, false);// 是否使用一键登陆
		boolean isNoUi = loginOption.getBoolean(PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND__SSO, false);// 是否需要ui
		boolean isICSInstalled = PsCheckEnvUtil.isICSApkInstalled(context);// 是否安装高级版passport
		boolean isCanSso = PsCheckEnvUtil.canSsoLogin(context);
		Log.d("yisongokb", "[sdk onekey background] getStData(5+pram)");
		Log.d("yisongokb", "[sdk onekey background] onekeyLogin = " + onekeyLogin);
		Log.d("yisongokb", "[sdk onekey background] isNoUi = " + isNoUi);
		Log.d("yisongokb", "[sdk onekey background] isICSInstalled = " + isICSInstalled);
		Log.d("yisongokb", "[sdk onekey background] isCanSso = " + isCanSso);
		// Uses the new backend only when it is installed and either one-key login is off, or it is
		// on with neither SSO nor no-UI. Example: installed, onekey=true, isCanSso=true gives
		// false, so the old path runs. Not installed always takes the old path.
		if (isICSInstalled && (!onekeyLogin || (onekeyLogin && !isCanSso && !isNoUi))) {
			Log.i("LenovoID:", "in st method========================");
			Log.d("yisongokb", "[sdk onekey background] go into UserAuthen.getStData()");
			UserAuthen.getStData(context, rid, new UserAuthen.OnAuthenListener() {
				@Override
				public void onFinished(final boolean result, final String data, final String accountName) {
					if (data != null) {
						AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
					} else {
						AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
						Log.i("LenovoID:", "PsAuthenServiceL----->st==null_RF");
					}
					// The welcome page is shown only when both login succeeded and SHOW_WELCOME
					// was set; otherwise the callback runs immediately.
					if (result && isShowWelcom) {
						KeyLoginActivity.setLisener(new KeyLoginActivity.OnFinishLisener() {
							@Override
							public void onfinish(Activity activity) {
								Log.i("login", "invoke callback finally");
								callback.onFinished(result, data);
							}
						});
						Intent intent = new Intent(context, KeyLoginActivity.class);
						intent.putExtra("uname", accountName);
						context.startActivity(intent);

					} else {
						Log.i("login", "not show page ");
						callback.onFinished(result, data);
					}
				}
				
				@Override
				public void onFinished(final boolean result, final String data) {
					if (data != null) {
						// Besides reviewing the token, this variant also sets the tracker user id
						// from the returned token and rid.
						Log.i("LenovoID:", "in st method========================" + UserAuthen.getUserId(context, data, rid));
						AnalyticsTracker.getInstance().setUserId(UserAuthen.getUserId(context, data, rid));
						Log.i("LenovoID:", "getStDataByRid_flag:" + UserAuthen.getUserId(context, data, rid));
						AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
					} else {
						AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
						Log.i("LenovoID:", "PsAuthenServiceL----->st==null_RF");
					}
					callback.onFinished(result, data);
				}
			}, isMainPage, loginOption);
		} else {
			Log.d("yisongokb", "[sdk onekey background] go intoOldPsAuthenServiceL.getStData()");
			// Re-entry guard for the old path. A second caller gets result false and a localized
			// message, not a queued request.
			if (flag_onekey_login) {
				callback.onFinished(false, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_goinig")));
				return;
			}
			flag_onekey_login = true;
			OldPsAuthenServiceL.getStData(context, rid, new OldPsAuthenServiceL.OnAuthenListener() {
				@Override
				public void onFinished(final boolean result, final String data) {
					if (data != null) {
						AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
					} else {
						AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
						Log.i("LenovoID:", "PsAuthenServiceL----->SDK:st==null_RF");
					}
					// After the old path finishes, any SSO-cached account is removed whatever the
					// result, before the welcome decision is made.
					if (PsCheckEnvUtil.canSsoLogin(context)) {
						String username = LenovoIDSdkInnerDataCatche.getCommenData(context, "hasSsoLogin");
						LenovoIDSdkInnerDataCatche.removeAccount(context, username);
					}
					if (result && isShowWelcom) {
						final String name = OldPsAuthenServiceL.getUserName(context);
						KeyLoginActivity.setLisener(new KeyLoginActivity.OnFinishLisener() {
							@Override
							public void onfinish(Activity activity) {
								Log.i("login", "invoke callback finally");
								callback.onFinished(result, data);
							}
						});
						Intent intent = new Intent(context, KeyLoginActivity.class);
						intent.putExtra("uname", name);
						context.startActivity(intent);
					} else {

						Log.i("login", "not show page ");
						callback.onFinished(result, data);
					}
					// The flag is cleared as soon as this listener returns. When the welcome page
					// is shown, the caller's callback may still be pending at that point.
					flag_onekey_login = false;
					
				}
			}, isMainPage, loginOption);
		}
	}

	/**
	 * 获取st数据,快速登陆
	 * 
	 * @param callback
	 */
	public static void getStDataByQuickLogin(final Context context, final String rid, final OnAuthenListener callback, boolean isMainPage, Bundle loginOption) {
		// Quick-login form. Its whole body runs while holding mLock, so it serializes with the
		// install threads in init and with other quick-login calls.
		realm = rid;
		AnalyticsDataHelper.initAnalyticsTracker(context);
		AnalyticsTracker.getInstance().setUserId(UserAuthen.getUserId(context));
		Log.i("LenovoID:", "getStDataByRid_flag1113:" + UserAuthen.getUserId(context));
		AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_st", null, 0, new ParamMap());
		synchronized (mLock) {
			// Waits for a notifyAll from the init install flow or UpdateDialog when an install is
			// in progress.
			if (initing) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (loginOption == null)
				loginOption = new Bundle();
			String pref_authToken = loginOption.getString(PRE_AUTHTOKEN);
			// Unlike the five-argument getStData, the welcome page defaults to on here.
			final boolean isShowWelcome = loginOption.getBoolean(SHOW_WELCOME, true);
			if (pref_authToken != null) {
				Log.d(TAG, "Lsf sdk  : pref_authToken is set");
				OldPsAuthenServiceL.addAccountByToken(context, rid, pref_authToken, new OldPsAuthenServiceL.OnAuthenListener() {

					@Override
					public void onFinished(boolean result, String data) {
						if (data != null) {
							AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
						} else {
							AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
							Log.i("LenovoID:", "PsAuthenServiceL----->SDK:st==null_RF");
						}
						callback.onFinished(result, data);
						if (PsCheckEnvUtil.canSsoLogin(context)) {
							String username = LenovoIDSdkInnerDataCatche.getCommenData(context, "hasSsoLogin");
							LenovoIDSdkInnerDataCatche.removeAccount(context, username);
						}
					}

				});
			} else {

				// 自定义登陆参数解析
				boolean onekeyLogin = loginOption.getBoolean(PRE_AUTO_ONEKEY_LOGIN, false);// 是否使用一键登陆
				boolean isNoUi = loginOption.getBoolean(PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND__SSO, false);// 是否需要ui
				// Routing here uses isNewApkInstalled instead of the isICSApkInstalled check used
				// by the other methods.
				boolean isICSInstalled = PsCheckEnvUtil.isNewApkInstalled(context);// 是否安装高级版passport
				boolean isCanSso = PsCheckEnvUtil.canSsoLogin(context);
				// Controls the fallback to the four-argument getStData when the SSO attempt fails
				// or the backend is missing.
				boolean isShow = loginOption.getBoolean(PRE_AUTO_TRY_NORMAL_LOGIN, false);
				// 自定义try switch 参数
				Log.d("yisongokb", "[sdk onekey background] getStData(5+pram)");
				Log.d("yisongokb", "[sdk onekey background] onekeyLogin = " + onekeyLogin);
				Log.d("yisongokb", "[sdk onekey background] isNoUi = " + isNoUi);
				Log.d("yisongokb", "[sdk onekey background] isICSInstalled = " + isICSInstalled);
				Log.d("yisongokb", "[sdk onekey background] isCanSso = " + isCanSso);

				// 不管是否有sso帐号哪怕只是一个single sign status，也执行sso登陆如果失败了进行try即可
				if (isICSInstalled) {
					Log.d("yisongokb", "[sdk onekey background] go into UserAuthen.getStData()");
					// This is the only route in quick login that talks to the new backend; it asks
					// for an SSO login first.
					UserAuthen.getStDataBysso(context, rid, new UserAuthen.OnSSOAuthenListener() {
						@Override
						public void onFinished(boolean result, final String data, final boolean isSUSSandFromCache,
								final String accountName) {
							if (data != null) {
								AnalyticsDataHelper.reviewNewTokenFormAPK(context, data, rid);
							} else {
								AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
								Log.i("LenovoID:", "PsAuthenServiceL----->st==null_RF");
							}
							Log.i("okbsso", "ret :" + result);
							Log.i("okbsso", "data :" + (data != null));
							Log.i("okbsso", "datisSUSSandFromCachea :" + isSUSSandFromCache);
							// The welcome page is shown only when login succeeded,
							// isSUSSandFromCache is true and the welcome option is on. A success
							// without the cache flag goes straight to the callback.
							if (result && isSUSSandFromCache && isShowWelcome) {
								Log.i("okbsso", "show page and name :" + accountName);
								KeyLoginActivity.setLisener(new KeyLoginActivity.OnFinishLisener() {

									@Override
									public void onfinish(Activity activity) {
										Log.i("okbsso", "invoke callback finally");
										callback.onFinished(result, data);
									}
								});
								Intent intent = new Intent(context, KeyLoginActivity.class);
								intent.putExtra("uname", accountName);
								context.startActivity(intent);
							} else {
								Log.i("okbsso", "not show page ");
								Log.i("okbsso", "invoke callback finally");
								if (result) {
									Log.i("okbsso", "##################################");
									callback.onFinished(result, data);
								} else {
									// try switch
									if (!result && isShow && !"USS-0195".equalsIgnoreCase(data)) {
										getStData(context, rid, callback, isMainPage);
									} else {
										callback.onFinished(result, data);
									}
								}

							}

						}
					}, isMainPage, loginOption);

				} else {
					// Without the newer backend, the call falls back to normal login when isShow
					// is set; otherwise it fails at once with the literal "USS-0x0002".
					if (isShow) {
						getStData(context, rid, callback, isMainPage);
					} else {
						callback.onFinished(false, "USS-0x0002");
					}
				}
			}

			Log.i("LenovoID_upgrade", "quick end");
			// Wakes any other quick-login callers waiting on mLock. They continue only after this
			// thread leaves the synchronized block.
			mLock.notifyAll();
		}
	}

	/**
	 * 获取最后错误码
	 * 
	 * @return
	 */
	public static String getLastError(final Context context) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			return UserAuthen.getLastError();
		} else {
			return OldPsAuthenServiceL.getLastError();
		}
	}

	/**
	 * 获取最后错误信息
	 * 
	 * @return
	 */
	public static String getLastErrorString(final Context context) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		if (PsCheckEnvUtil.isICSApkInstalled(context)) {
			return UserAuthen.getLastErrorString();
		} else {
			return OldPsAuthenServiceL.getLastErrorString();
		}
	}

	/**
	 * 显示定制好的用户列表页面
	 * 
	 * @param context
	 */
	public static void showAccountPage(final Context context, final String realm) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		// If the package lookup fails, appName stays null and is still sent as the "appName"
		// extra.
		PackageInfo pi = null;
		String appName = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (pi != null)
			appName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
		try {
			// 优先采用定制好的帐户页面
			Intent intent;
			// For the installed backend, this process id is written to Settings.System under
			// "logoutPID", and the settings activity is addressed by class name inside the
			// "com.lenovo.lsf" package instead of this app.
			if (PsCheckEnvUtil.isICSApkInstalled(context)) {
				// 高权限版本
				myPID = android.os.Process.myPid() + "";
				Log.i("111", "showAccountPage--myPID:" + myPID);
				Settings.System.putString(context.getContentResolver(), "logoutPID", myPID);
				intent = new Intent();
				intent.setClassName("com.lenovo.lsf", PsUserSettingActivity.class.getName());

			} else {
				// 低权限版本
				intent = new Intent(context, PsUserSettingActivity.class);
				intent.putExtra("account", OldPsAuthenServiceL.getUserName(context));

			}
			intent.putExtra("appName", appName);
			intent.putExtra("rid", realm);
			intent.putExtra("source", PsDeviceInfo.getSource(context));
			// FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnAuthenListener {
		public void onFinished(boolean result, String data);
	}

	/**
	 * Holds the last rid passed to any getStData overload or to getStDataByQuickLogin. It is
	 * shared by the whole process and is not tied to any one call.
	 */
	public static String realm = null;
	public static final String REALM_FIRST_KEY = "lenovoid:realm";
	public static final String REALM_SECOND_KEY = "lenovo.open.appid";

	/**
	 * Looks up the metadata key "lenovoid:realm" first and "lenovo.open.appid" second, treating
	 * null and "" as missing. If neither has a value it throws a RuntimeException instead of
	 * returning null.
	 */
	public static String getRealm(Context context) {
		String realm = AppUtils.getLenovoIdMetaData(REALM_FIRST_KEY, context);
		if (realm != null && !"".equals(realm)) {
			return realm;
		}

		realm = AppUtils.getLenovoIdMetaData(REALM_SECOND_KEY, context);
		if (realm != null && !"".equals(realm)) {
			return realm;
		}
		throw new RuntimeException("cannot get realm in PsAuthenServiceL!");
	}

	public interface OnInitFinishListener {
		void onInitFinish();
	}

	public static boolean isMainShowNotice = false;

	/**
	 * 初始化SDK，检查升级
	 * 
	 * @param context
	 * @param onInitFinishListener
	 */
	public static void init(final Context context, final String rid, final OnInitFinishListener onInitFinishListener) {
		// The receiver is registered on the application context, so it is not tied to the calling
		// activity. Each init call registers logoutReceiver again.
		logoutContext = context.getApplicationContext();
		logoutContext.registerReceiver(logoutReceiver, logoutReceiverFilter);
		isMainShowNotice = false;
		// The context must be an Activity: it is cast here and used later to run listener calls on
		// the UI thread and to show UpdateDialog.
		final Activity activity = (Activity) context;
		AnalyticsDataHelper.initAnalyticsTracker(context);
		final Context mContext = context;
		AnalyticsDataHelper.trackEvent("lenovoid_init", "init", rid, 0, new ParamMap());

		Log.i("FileEventDaoImpl", "LSF---init!!!");

		Log.i("LenovoID_upgrade", "===========welcome to init method============");
		// Three early exits finish init right away on the UI thread: the "upgrade_switch"
		// configuration is off, Allocator reports 15 or less, or the version comparison against
		// "V4.1.15" returns 1.
		boolean isUpgrade = UpgradeBox.getConfiguration_upgrade("upgrade_switch", mContext);
		if (!isUpgrade) {
			Log.i("LenovoID_upgrade", "do not upgrade has configer in manifest");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					onInitFinishListener.onInitFinish();
				}
			});
			return;
		}
		// 外部存储可用空间不足时不进行升级
		if (Allocator.getAvailableExternalMemorySize() <= 15) {
			Log.i("LenovoID_upgrade", "sd card Invalid");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Log.i("LenovoID_upgrade", "sd card Invalid+callback");
					onInitFinishListener.onInitFinish();
				}
			});
			Log.i("LenovoID_upgrade", "sd card Invalid+return");
			return;
		}
		// 手机上的passport版本已高于目标版本V4.1.15时无需升级
		if (1 == VersionTool.comparePassportVersion(mContext, "V4.1.15")) {
			Log.i("LenovoID_upgrade", "lsf version in phone is grater than destination version:V4.1.15" + "or happening exception");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					onInitFinishListener.onInitFinish();
				}
			});
			return;
		}
		// Checked only after the early exits. A second init during an install returns without ever
		// calling its own listener.
		if (initing) {
			return;
		}
		initing = true;
		// Two install routes. When compareSilencePassportVersion is true, an IPC install is tried
		// first, with a polled check and a background install as fallback. Otherwise the
		// background install runs directly.
		if (VersionTool.compareSilencePassportVersion(mContext, "V4.1.15")) {
			Log.i("LenovoID_upgrade", "###<<<<<<<<<<<<<<<<<<<go apk slilent upgrade>>>>>>>>>>>>>>>>>>>>>");
			new Thread(new Runnable() {
				public void run() {
					synchronized (mLock) {
						Log.i("LenovoID_upgrade", "###THRED out onIPCFinish:" + Thread.currentThread().getName() + "&&" + Thread.currentThread().getId());
						new LsfInstaller(mContext).installPassPort(new InstallLimite.onIPCInstallFinishLisener() {
							@Override
							public void onIPCFinish() {
								new Thread(new Runnable() {
									public void run() {
										synchronized (mLock) {
											Log.i("LenovoID_upgrade", "###ipc end________________________________________");
											Log.i("LenovoID_upgrade", "###THRED in onIPCFinish:" + Thread.currentThread().getName() + "&&" + Thread.currentThread().getId());
											// Polls up to 10 times at 500 ms, so at most about 5
											// seconds, and stops early once the comparison returns
											// 1.
											for (int count = 0; count < 10; count++) {
												try {
													Thread.sleep(500);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												Log.i("LenovoID_upgrade", "###count:" + count);
												if (1 == VersionTool.comparePassportVersion(mContext, "V4.1.15")) {
													Log.i("LenovoID_upgrade", "###ipc suss when count is:" + count);
													break;
												}
											}
											// The final check is repeated after the loop, so a
											// success found on the last sleep is still counted.
											if (1 == VersionTool.comparePassportVersion(mContext, "V4.1.15")) {
												Log.i("LenovoID_upgrade", "###ipc suss________________________________________");
												// On success, waiting quick-login callers are woken
												// and initing is cleared before the listener is
												// posted to the UI thread.
												mLock.notifyAll();
												initing = false;
												activity.runOnUiThread(new Runnable() {
													public void run() {
														onInitFinishListener.onInitFinish();
													}
												});
											} else {
												new Thread(new Runnable() {
													public void run() {
														synchronized (mLock) {
															Log.i("LenovoID_upgrade", "###ipc not suss_______________________________________");
															new LsfInstaller(mContext).installPassPort(new InstallLimite.onBackInstallFinishLisener() {
																@Override
																public void onBackFinish(boolean isSuss) {
																	if (isSuss) {
																		Log.i("LenovoID_upgrade", "###suss___________________");
																		mLock.notifyAll();
																		initing = false;
																		activity.runOnUiThread(new Runnable() {
																			public void run() {
																				onInitFinishListener.onInitFinish();
																			}
																		});
																	} else {
																		Log.i("LenovoID_upgrade", "###not suss___________________");
																		activity.runOnUiThread(new Runnable() {
																			public void run() {
																				if (UpgradeBox.IsLenovoDevice()) {
																					// A comparison result of -2 and one of -1 are only
																					// logged differently here. The dialog receives true
																					// as hasOldVersion only for -1.
																					if (VersionTool.comparePassportVersion(mContext, "V4.1.15") == -2) {
																						Log.i("LenovoID_upgrade", "lsf version in phone is INEXISTENCE");
																					} else if (VersionTool.comparePassportVersion(mContext, "V4.1.15") == -1) {
																						Log.i("LenovoID_upgrade", "lsf version in phone is less than defualt:V4.1.15");
																					}
																					new UpdateDialog(activity, VersionTool.comparePassportVersion(mContext, "V4.1.15") == -1, onInitFinishListener).show();
																				} else {
																					initing = false;
																					activity.runOnUiThread(new Runnable() {
																						public void run() {
																							onInitFinishListener.onInitFinish();
																						}
																					});
																				}
																			}
																		});
																	}
																	// notifyAll runs on both outcomes. Waiters can
																	// therefore wake while initing is still true because
																	// the dialog is pending.
																	mLock.notifyAll();
																}
															});

														}
													}
												}).start();
											}
										}
									}
								}).start();

							}
						});
					}
				}
			}).start();
		} else {
			// Direct background-install route. It has the same success and failure handling as the
			// fallback branch above, but without the version logging.
			new Thread(new Runnable() {
				public void run() {
					synchronized (mLock) {
						Log.i("LenovoID_upgrade", "###<<<<<<<<<<<<<<<<<<<go sdk slilent upgrade>>>>>>>>>>>>>>>>>>");
						Log.i("LenovoID_upgrade", "###ipc not suss_______________________________________");
						new LsfInstaller(mContext).installPassPort(new InstallLimite.onBackInstallFinishLisener() {
							@Override
							public void onBackFinish(boolean isSuss) {
								if (isSuss) {
									Log.i("LenovoID_upgrade", "###suss___________________");
									mLock.notifyAll();
									initing = false;
									activity.runOnUiThread(new Runnable() {
										public void run() {
											onInitFinishListener.onInitFinish();
										}
									});
								} else {
									Log.i("LenovoID_upgrade", "###not suss___________________");
									activity.runOnUiThread(new Runnable() {
										public void run() {
											if (UpgradeBox.IsLenovoDevice()) {
												new UpdateDialog(activity, VersionTool.comparePassportVersion(mContext, "V4.1.15") == -1, onInitFinishListener).show();
											} else {
												initing = false;
												activity.runOnUiThread(new Runnable() {
													public void run() {
														onInitFinishListener.onInitFinish();
													}
												});
											}
										}
									});
								}
								mLock.notifyAll();
							}
						});

					}
				}
			}).start();
		}

	}

	/***
	 * 用户升级SDK Dialog
	 * 
	 */
	private static class UpdateDialog extends Dialog implements View.OnClickListener {

		/**
		 * Asks the user whether to install. OK runs the install on a single-thread executor;
		 * cancel clears initing, wakes waiters on mLock and finishes init.
		 */
		private OnInitFinishListener listener;
		private Activity activity;
		private ExecutorService executor = Executors.newSingleThreadExecutor();

		public UpdateDialog(Activity context, boolean hasOldVersion, OnInitFinishListener listener) {
			super(context);
			this.listener = listener;
			this.activity = context;

			// The no-title feature is requested before setContentView, which Android requires for
			// window features.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceIdRaw(context, "layout", "com_lenovo_sdk_dialog_update"), null);

			// When an older version is present, the default message is replaced with the
			// "u_message" string.
			if (hasOldVersion) {
				TextView content = (TextView) view.findViewById(ResourceUtil.getResourceIdRaw(getContext(), "id", "com_lenovo_sdk_dialog_update_msg"));
				content.setText(PsLoginActivity.getIdentifier(context, "string", "u_message"));
			}

			view.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "com_lenovo_sdk_dialog_update_ok")).setOnClickListener(this);
			view.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "com_lenovo_sdk_dialog_update_cancel")).setOnClickListener(this);

			setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Resets the window background to a ColorDrawable with its default color 0 after the
			// dialog is created.
			getWindow().setBackgroundDrawable(new ColorDrawable());
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed first on both buttons, so it cannot be clicked again.
			dismiss();
			int id = v.getId();
			if (id == ResourceUtil.getResourceIdRaw(v.getContext(), "id", "com_lenovo_sdk_dialog_update_ok")) {
				// Choosing OK keeps initing true during the install, so quick-login callers keep
				// waiting until InstallAPKCommand's onFinish clears it.
				initing = true;
				executor.execute(new InstallAPKCommand());
			} else {
				// Choosing cancel clears initing and wakes waiters while holding mLock, as
				// notifyAll requires, and then finishes init.
				synchronized (mLock) {
					initing = false;
					mLock.notifyAll();
				}
				dispatchInitFinish();
			}
		}

		/**
		 * Posts the listener call to the activity's UI thread, so it can be called from the
		 * executor thread.
		 */
		private void dispatchInitFinish() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onInitFinish();
				}
			});
		}

		private class InstallAPKCommand implements Runnable {
			@Override
			public void run() {
				Log.i("LenovoID_upgrade", "begin install");
				// Runs on the executor thread. Clearing initing, notifying waiters and dispatching
				// happen together under mLock when the install reports that it has finished.
				new LsfInstaller(activity).installPassPort(new InstallLimite.onInstallFinishLisener() {
					@Override
					public void onFinish() {
						synchronized (mLock) {
							initing = false;
							mLock.notifyAll();
							dispatchInitFinish();
						}
						Log.i("LenovoID_upgrade", "install onFinish");
					}
				});
			}
		}
	}

	/***
	 * 一个接口，用于让接入方知道登出动作全部完成，之后可以进行状态改变操作
	 * */
	public static OnLogoutFinishListener onLogoutFinishListener = null;

	public interface OnLogoutFinishListener {
		public void onLogoutFinish();
	}

	/**
	 * A single slot: a new listener replaces the previous one, and null turns the logout
	 * notification off.
	 */
	public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
		onLogoutFinishListener = listener;
	}

	/***
	 * 接收登出状态广播，用户离线时调用接入方Listener
	 * */
	static final IntentFilter logoutReceiverFilter = new IntentFilter("android.intent.action.LENOVOUSER_STATUS");
	/**
	 * One shared receiver instance, registered by every init call through logoutContext.
	 */
	static final LogoutReceiver logoutReceiver = new LogoutReceiver();
	/**
	 * Application context captured by init and used only for registering the receiver.
	 */
	private static Context logoutContext = null;

	/**
	 * Parses the "status" string extra as an int. A missing or non-numeric value throws
	 * NumberFormatException and is ignored, and only LENOVOUSER_OFFLINE (1) calls the logout
	 * listener.
	 */
	public static class LogoutReceiver extends BroadcastReceiver {
		/**
		 * The action string matches logoutReceiverFilter, so this check filters out any other
		 * action delivered to the receiver.
		 */
		String SMS_RECEIVED = "android.intent.action.LENOVOUSER_STATUS";

		public void onReceive(Context context, Intent intent) {
			if (SMS_RECEIVED.equals(intent.getAction())) {
				int status;
				try {
					status = Integer.parseInt(intent.getStringExtra("status"));
				} catch (NumberFormatException e) {
					Log.i("111", "unknown status");
					return;
				}
				Log.i("111", status + "--state");
				if (status == LENOVOUSER_OFFLINE) {
					if (onLogoutFinishListener != null) {
						onLogoutFinishListener.onLogoutFinish();
					}
				}
			}
		}
	}

	/**
	 * Status codes compared in LogoutReceiver. Only the offline value triggers a callback; the
	 * online value is not acted on in this class.
	 */
	public static final int LENOVOUSER_OFFLINE = 1;
	public static final int LENOVOUSER_ONLINE = 2;
	/**
	 * Bundle key for the welcome page. It defaults to false in the five-argument getStData and to
	 * true in getStDataByQuickLogin.
	 */
	public static final String SHOW_WELCOME = "isShowWelcome";
	/**
	 * Set from android.os.Process.myPid in showAccountPage before it is written to the "logoutPID"
	 * setting.
	 */
	private static String myPID = null;

}
