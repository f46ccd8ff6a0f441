/*
 * Static entry points for an account sign-in library. Each call resolves the app's realm from
 * manifest metadata through getRealm, then forwards it with the caller's context and listener to
 * PsAuthenServiceL. Nothing is stored here. The nested listener interfaces extend
 * PsAuthenServiceL's own callbacks, so callers' instances can be passed straight through.
 */
package com.lenovo.lsf.open;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.lsf.util.AppUtils;

public class LenovoGameSdk {

    public static final String REALM_FIRST_KEY = "lenovoid:realm";
    public static final String REALM_SECOND_KEY = "lenovo.open.appid";
    public static final String SHOW_WELCOME = "isShowWelcome";

    /**
     * Looks up the realm under REALM_FIRST_KEY and falls back to REALM_SECOND_KEY when the first
     * is null or empty. If both are null or empty it throws a RuntimeException instead of
     * returning, so every method below stops before calling PsAuthenServiceL when no realm is
     * configured.
     */
    public static String getRealm(Context c) {
        String result = AppUtils.getLenovoIdMetaData(REALM_FIRST_KEY,c);

        if (result == null || "".equals(result)) {
            result = AppUtils.getLenovoIdMetaData(REALM_SECOND_KEY,c);
            if (result == null || "".equals(result)) {
                throw new RuntimeException("cannot get realm !");
            } else {
                return result;
            }
        }
        return result;
    }

    /**
     * @param bundle
     *            login options, created when null
     */
    public static void quickLogin(Context context, final OnAuthenListener cb,
            Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Both flags are written after any values the caller put in the bundle, so they override a
        // caller who set either one to false.
        bundle.putBoolean("auto_onekey_login", true);
        bundle.putBoolean("auto_try_normal_login", true);
        String realm = getRealm(context);
        if (realm != null) {
            PsAuthenServiceL.getStDataByQuickLogin(context, realm, cb,
                    true, bundle);
        }
    }

    /**
     * @param isShowWelcome
     *            true indicate showWelcome page
     */
    public static void getStData(Context context, final OnAuthenListener cb,
            boolean isShowWelcome) {
        String realm = getRealm(context);
        if (realm != null) {
            PsAuthenServiceL
                    .getStData(context, realm, cb, isShowWelcome);
        }
    }

    /**
     * @param isShowWelcome
     *            true indicate showWelcome page
     */
    public static String getStData(Context context, boolean isShowWelcome) {
        // Synchronous variant that returns PsAuthenServiceL's result directly instead of reporting
        // through a listener.
        String realm = getRealm(context);
        return PsAuthenServiceL.getStData(context, realm, isShowWelcome);

    }

    public static void init(Context context,
            final PsAuthenServiceL.OnInitFinishListener onInitFinishListener) {
        String realm = getRealm(context);
        PsAuthenServiceL.init(context, realm, onInitFinishListener);
    }

    /**
     * This call doesn't resolve the realm, so it works even when neither realm key is present.
     */
    public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
        PsAuthenServiceL.setLogoutFinishListener(listener);
    }

    public static void showAccountPage(Context context) {
        String realm = getRealm(context);
        PsAuthenServiceL.showAccountPage(context, realm);
    }

    public static String getLastErrorString(Context c) {
        return PsAuthenServiceL.getLastErrorString(c);

    }



    /**
     * Callers implement this type, and since it extends PsAuthenServiceL.OnAuthenListener the same
     * instance is handed unchanged to PsAuthenServiceL.
     */
    public interface OnAuthenListener extends PsAuthenServiceL.OnAuthenListener {

        @Override
        public void onFinished(boolean success, String msg);

    }

    public interface OnLogoutFinishListener extends PsAuthenServiceL.OnLogoutFinishListener {
        @Override
        public void onLogoutFinish();
    }

}
