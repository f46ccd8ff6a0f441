/*
 * Keeps one process-wide manager that registers a receiver for user-status broadcasts, sets up the
 * keystore and encryption type, and routes account-token and ST requests either to UserAuthHelper2
 * or to LoginFlow, depending on Utility.isLenovoAccountUsable. When LogoutReceiver sees status 1
 * it calls notifyLogoutFinished on the current singleton, which forwards to whatever listener
 * setLogoutListener stored. init has to run before any broadcast is handled. release clears the
 * singleton, unregisters the receiver and resets SdkConfig, so the next getInstance builds a
 * fresh, uninitialized manager. The QR login and the user-info and user-name fetches all run off
 * the calling thread.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.KeyStoreHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetConfigLoader;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class LogoutManager {

    /**
     * Set at the start of init, so a repeated init skips registration. release clears it again;
     * volatile so other threads read the current value.
     */
    public volatile boolean initialized = false;
    /**
     * Kept so release can unregister the same object from the application context; null while
     * nothing is registered.
     */
    public LogoutReceiver logoutReceiver = null;
    public OnLogoutFinishListener logoutListener;

    /**
     * Guarded by the class lock in both getInstance and release.
     */
    public static LogoutManager instance;

    public static synchronized LogoutManager getInstance() {
        if (instance == null) {
            instance = new LogoutManager();
        }

        return instance;
    }

    /**
     * Synchronized on the instance, so concurrent calls register at most one receiver. A second
     * call only fires the listener.
     */
    public synchronized void init(Context context, OnInitFinishListener listener) {

        if (this.initialized) {
            if (listener != null) {
                listener.onInitFinish();
            }
            return;
        }

        this.initialized = true;
        SdkConfig.getInstance().loadMetaData(context);

        logoutReceiver = new LogoutReceiver();
        // All three status actions are accepted here; LogoutReceiver later decides which single
        // one it acts on.
        IntentFilter intentFilter = new IntentFilter("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
        intentFilter.addAction("android.intent.action.LENOVOUSER_STATUS");
        intentFilter.addAction("com.lenovo.lsf.user.LENOVOUSER_STATUS");
        // Registered on the application context so it outlives the passed context, which is why
        // release unregisters through getApplicationContext as well.
        context.getApplicationContext().registerReceiver(logoutReceiver, intentFilter);
        setUpKeyStore(context);
        // The listener fires once the keystore and encryption type are set up.
        if (listener != null) {
            listener.onInitFinish();
        }
    }

    /**
     * The keystore and encryption-type setup of init, without its receiver; 020's
     * UserAuthManager.init runs it too.
     */
    public static void setUpKeyStore(Context context) {
        KeyStoreHelper instance = KeyStoreHelper.getInstance();
        String KEY_ALIAS;
        KEY_ALIAS = "com.lenovo.lsf.keystore_alias";
        instance.init2(KEY_ALIAS, context.getApplicationContext());

        LenovoSetBean cacheConfig = LenovoSetConfigLoader.loadConfig(context.getApplicationContext());
        if (cacheConfig == null) {
            cacheConfig = LenovoSetBean.getLenovoSetBean();
        }

        int i;
        // has_keystore picks encrypt type 1, otherwise type 2; a missing cached config falls back
        // to the default LenovoSetBean.
        if (cacheConfig.has_keystore) {
            i = 1;
        } else {
            i = 2;
        }
        UssDataHelper.setEncryptType(context.getApplicationContext(), i);

        // The stored type is read back. For type 2 the legacy key data is cleared and the salt/iv
        // check is skipped.
        if (UssDataHelper.getEncryptType(context.getApplicationContext()) == 2) {
            KeyStoreHelper.clearLegacyKeyData(context.getApplicationContext());
            return;
        }

        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("keydata", Context.MODE_PRIVATE);
        String salt = sp.getString("salt", "");
        String iv = sp.getString("iv", "");
        // Salt and iv are only useful together. If either is empty, both are removed; for example,
        // a stored salt with an empty iv leaves neither.
        if (TextUtils.isEmpty(salt) || TextUtils.isEmpty(iv)) {
            sp.edit().remove("iv").remove("salt").apply();
        }
    }

    /**
     * The static reference is dropped under the class lock before the instance state is reset
     * under the instance lock. The context must belong to the same app so unregisterReceiver finds
     * the receiver.
     */
    public void release(Context context) {
        synchronized (LogoutManager.class) {
            instance = null;
        }
        synchronized (this) {
            this.initialized = false;
            if (logoutReceiver != null) {
                context.getApplicationContext().unregisterReceiver(logoutReceiver);
                logoutReceiver = null;
            }
        }
        SdkConfig.getInstance().reset();
    }

    /**
     * Returns the account name from UserAuthHelper2 when the account is usable, otherwise the
     * cached user id from LoginFlow.
     */
    public String getAccountToken(Context context) {
        if (Utility.isLenovoAccountUsable(context))
            return UserAuthHelper2.getAccountName(context);
        else
            return LoginFlow.getCachedUserId(context);
    }

    public void setLogoutListener(OnLogoutFinishListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void notifyLogoutFinished() {
        if (logoutListener != null) {
            logoutListener.onLogoutFinish();
        }
    }

    public STInfo getStInfo(Context context, String accountName, boolean refreshSt, OnSTInfoListener listener, Bundle options) {
        // A null options value becomes an empty Bundle so neither callee receives null.
        if (options == null) {
            options = new Bundle();
        }

        // Three routes: a usable account asks UserAuthHelper2; without a listener the cached-user
        // lookup returns synchronously; with a listener a login flow starts and null comes back,
        // with the result delivered later through the listener. The loader threads pass a null
        // listener, so they always get a synchronous result.
        if (Utility.isLenovoAccountUsable(context)) {
            return UserAuthHelper2.getStData2(context, accountName, refreshSt, listener, options);
        } else if (listener == null) {
            return LoginFlow.getStWithCachedUser(context, accountName, refreshSt);
        } else {
            LoginFlow.startLogin(context, accountName, listener, refreshSt, options);
            Logger.log("UserAuthManager", "getStData == null");
            return null;
        }
    }

    public static void loginWithQrCode(Activity activity, String qrCode, OnAuthenListener listener) {
        String[] splitedBySpliter = qrCode.split(":");
        if (splitedBySpliter == null || splitedBySpliter.length <= 1 || splitedBySpliter[0].equalsIgnoreCase("http")) {
            listener.onFinished(false, "USS-C0255");
        } else {
            String userName = LenovoIDApi.getUserName(activity);
            QrCodeLoginTask task = new QrCodeLoginTask(activity, qrCode, userName, listener);
            task.execute();
        }
    }

    /**
     * Each call starts a new thread, and the listener is invoked on that thread, not on the
     * caller's.
     */
    public void fetchUserInfo(Context context, OnUkiInfoListener listener, String accountName) {
        new UserInfoLoader(this, context, accountName, listener).start();
    }

    public void fetchUserName(Context context, OnUkiInfoListener listener, String accountName) {
        new UserNameLoader(this, context, accountName, listener).start();
    }

    public static class LogoutReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            LenovoSetBean loadConfig = LenovoSetConfigLoader.loadConfig(context);
            // Chooses the one action to act on. If the config loaded and is_contect_apk is false,
            // the sdk action is used. Otherwise the user action is used if the user app is
            // enabled, the android action if the lsf app is enabled, and the sdk action if neither
            // is.
            String statusAction = loadConfig != null ? !loadConfig.is_contect_apk ? "com.lenovo.lsf.sdk.LENOVOUSER_STATUS" : !Utility.isUserAppEnabled(context) ? Utility.isLsfAppEnabled(context) ? "android.intent.action.LENOVOUSER_STATUS" : "com.lenovo.lsf.sdk.LENOVOUSER_STATUS" : "com.lenovo.lsf.user.LENOVOUSER_STATUS" : !Utility.isUserAppEnabled(context) ? Utility.isLsfAppEnabled(context) ? "android.intent.action.LENOVOUSER_STATUS" : "com.lenovo.lsf.sdk.LENOVOUSER_STATUS" : "com.lenovo.lsf.user.LENOVOUSER_STATUS";
            if (statusAction.equals(intent.getAction())) {
                int status;
                try {
                    // The status arrives as a string extra. A missing or non-numeric value makes
                    // parseInt throw NumberFormatException, and the broadcast is ignored.
                    status = Integer.parseInt(intent.getStringExtra("status"));
                } catch (NumberFormatException e) {
                    return;
                }
                Logger.info("UserAuthManager", status + "--state");
                // Only status 1 reaches the logout listener; any other value is only logged.
                if (status == 1) {
                    LogoutManager.getInstance().notifyLogoutFinished();
                }
            }
        }
    }
}
