/*
 * Process-wide holder of login-related settings. init reads the app's manifest meta-data (realm
 * id, two third-party sign-in switches, multi-user support and app name) and probes device and
 * single-sign-on state. Most getters then return those cached values. The exceptions are isCanSSO,
 * isApkLogged and isCanOnekeyApk, which re-query on each call and overwrite the cached fields, so
 * init must have set the context first. clean drops the singleton, so the next getInstance starts
 * again from defaults.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;

public class ConfigManager {

    private static ConfigManager instance = null;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }

        return instance;
    }

    /**
     * Locks the same class monitor that the synchronized getInstance uses, so a reset and a
     * creation cannot interleave.
     */
    public void clean() {
        synchronized (ConfigManager.class) {
            instance = null;
        }
    }

    private Context mContext;

    /**
     * The context must be an Activity because of the cast. Account presence is checked only when
     * SSO is possible; otherwise isApkLogged keeps its false default.
     */
    public void init(Context context) {
        mContext = context;
        isCanSSO = Utility.canSsoLogin(context);
        if (isCanSSO) {
            isApkLogged = UserAuthHelper.hasAccount(context);
        }
        getMetaData(context);
        isCanCallGameCenter = Utility.canCallGameCenter(context);
        isPhoneDevice = Utility.isPhoneDevice((Activity) context);
    }

    /**
     * Any lookup failure is printed and leaves every field at its default. The realm comes from
     * the first key and falls back to the second: with only the second key present, its value
     * becomes the realm.
     */
    private void getMetaData(Context context) {
        ApplicationInfo info = null;

        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle == null) {
                return;
            }
            Object value = bundle.get(Constants.REALM_FIRST_KEY);
            if(value == null) {
                value = bundle.get(Constants.REALM_SECOND_KEY);
            }
            if (value != null) {
                realmID = value.toString();
            }
            value = bundle.get(Constants.HAS_TENCENT_QQ);
            if (value != null) {
                // Only an explicit "false", in any case, turns a sign-in option off; a missing or
                // other value leaves it on. Multi-user is the reverse: only "true" enables it.
                if ("false".equalsIgnoreCase(value.toString())) {
                    hasTencentQQ = false;
                }
            }
            value = bundle.get(Constants.HAS_SINA_WEIBO);
            if (value != null) {
                if ("false".equalsIgnoreCase(value.toString())) {
                    hasSinaWeibo = false;
                }
            }
            value = bundle.get(Constants.HAS_MULTI_USER);
            if (value != null) {
                if ("true".equalsIgnoreCase(value.toString())) {
                    hasMultiUser = true;
                }
            }
            value = bundle.get(Constants.THIRDPARTY_APP_NAME);
            if (value != null) {
                thirdPartyAppName = value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean hasTencentQQ = true;
    private boolean hasSinaWeibo = true;
    private boolean hasMultiUser = false;
    private String realmID;
    private String thirdPartyAppName;
    private boolean isCanSSO = false;
    private boolean isApkLogged = false;
    private boolean isCanCallGameCenter = false;
    private boolean isPhoneDevice = false;

    public boolean hasTencentQQ() {
        return hasTencentQQ;
    }

    public boolean hasSinaWeibo() {
        return hasSinaWeibo;
    }

    public boolean hasMultiUser() {
        return hasMultiUser;
    }

    public String getRealmID() {
        return realmID;
    }

    public String getThirdPartyAppName() {
        return thirdPartyAppName;
    }

    /**
     * True only when SSO is possible, an account exists, and the stored login source is either
     * absent or the apk source. A login recorded from any other source gives false.
     */
    public boolean isCanSSO() {
        isCanSSO = Utility.canSsoLogin(mContext);
        if (isCanSSO) {
            isApkLogged = UserAuthHelper.hasAccount(mContext);
            if (isApkLogged) {
                String usernamefrom = DataCache.getInstance().getCommenData(mContext,
                        Constants.LOGIN_SUCCESS_USER_FROM);
                if (usernamefrom != null) {
                    if (usernamefrom.equalsIgnoreCase(Constants.LOGIN_SUCCESS_USER_FROM_APK)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Refreshes from the account check when SSO is possible. Otherwise it returns whatever value
     * was cached by init or an earlier call.
     */
    public boolean isApkLogged() {
        isCanSSO = Utility.canSsoLogin(mContext);
        if (isCanSSO) {
            isApkLogged = UserAuthHelper.hasAccount(mContext);
        }
        return isApkLogged;

    }

    /**
     * Unlike isCanSSO, this ignores whether an account exists or where the login came from.
     */
    public boolean isCanOnekeyApk() {
        isCanSSO = Utility.canSsoLogin(mContext);
        return isCanSSO;
    }

    public boolean isCanCallGameCenter() {
        return isCanCallGameCenter;
    }

    public boolean isPhoneDevice() {
        return isPhoneDevice;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ConfigManager() {
    }

}
