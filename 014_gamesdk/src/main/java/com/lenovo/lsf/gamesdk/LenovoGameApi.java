/*
 * Static entry point a game calls to start up and use the account, payment and push services.
 * doInit or doSingleInit must run first: both require the manifest meta-data flag, set the shared
 * init flag so later calls return early, register the app id with LenovoIDApi and register for
 * push with GameSdkReceiver as the target receiver. doSingleInit also sets up payment, choosing
 * its flag by whether the account is online. The other methods forward to LenovoIDApi or
 * LenovoPayApi, with getAppID reading the app id from manifest meta-data and throwing when it is
 * missing.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.push.PushSDK;
import com.lenovo.pay.api.LenovoPayApi;

public class LenovoGameApi {
    public static final int PAY_SUCCESS = 1001;
    public static final int PAY_FAIL = 1002;
    public static final int PAY_CANCEL = 1003;
    public static final int PAY_HANDLING = 1004;
    private static final String UNIQUE_META_DATA = "lenovo.gamesdk.new";
    private static final String GAME_APPID = "lenovo.open.appid";
    private static final String OLD_REALMID = "lenovoid:realm";
    private static int payScreenOrientation;
    /**
     * Shared by doInit and doSingleInit, so only the first call to either does any setup; it is
     * never reset, so a later call with another activity does nothing.
     */
    private static volatile boolean init = false;
    private static final String SDK_NAME = "gamesdk-lenovo";
    private static final String PUBLISH_VERSION_NAME = "V2.6.0";
    private static final String TAG = "gamesdk-lenovo";

    public static void doInit(Activity activity, String aPkEY) {
		LogUtil.d(TAG, SDK_NAME + " PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
        com.lenovo.lsf.gamesdk.LogUtils.LogUtil
                .e(" PUBLISH_VERSION_NAME = "
                        + PUBLISH_VERSION_NAME);
        // The meta-data check runs before the init flag is read, so a missing entry throws on
        // every call, not only the first.
        if (!Utility.isMetaDataExist(UNIQUE_META_DATA, activity)) {
            throw new RuntimeException(
                    "you must add meta-data:lenovo.gamesdk.new in the AndroidManifest.xml");
        }
        if (init) {
            return;
        }
        init = true;

        // getAppID runs before any service is touched, so a missing app id throws before
        // LenovoIDApi.init is reached.
        String appId = getAppID(activity);
        LenovoIDApi.init(activity, appId, null);

        //初始化Push
        Intent intent = new Intent();
        // The app id goes to push as sid, and the receiver is named by a string literal, so
        // renaming GameSdkReceiver means changing this text too.
        intent.putExtra("sid", appId);
        intent.putExtra("receiver_name",
                "com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
        PushSDK.register(activity, intent);
    }

    public static void doSingleInit(Activity activity, String aPkEY) {
        LogUtil.d(TAG, SDK_NAME + " PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
        com.lenovo.lsf.gamesdk.LogUtils.LogUtil
                .e(" PUBLISH_VERSION_NAME = "
                        + PUBLISH_VERSION_NAME);
        if (!Utility.isMetaDataExist(UNIQUE_META_DATA, activity)) {
            throw new RuntimeException(
                    "you must add meta-data:lenovo.gamesdk.new in the AndroidManifest.xml");
        }
        if (init) {
            return;
        }
        init = true;

        String appId = getAppID(activity);
        LenovoIDApi.init(activity, appId, null);

        // 初始化Pay
        if (LenovoIDApi.getStatus(activity) == LOGIN_STATUS.ONLINE) {
            LenovoPayApi.singleInit(activity, aPkEY, true);
        } else {
            LenovoPayApi.singleInit(activity, aPkEY, false);
        }

        // 初始化Push
        Intent intent = new Intent();
        intent.putExtra("sid", appId);
        intent.putExtra("receiver_name",
                "com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
        PushSDK.register(activity, intent);
    }

    /**
     * 用户退出接口
     *
     * @param activity
     */
    public static void doQuit(Activity activity, IQuitCallback callback) {
        LenovoIDApi.quit(activity, callback);
    }

    public static void doAutoLogin(final Activity activity,
                                   final IAuthResult result) {
        // The app id is read once and captured by the callback, so payment is initialised with the
        // same id used for the quick login.
        final String appId = getAppID(activity);
        LenovoIDApi.getStDataByQuickLogin(activity, appId,

                new IAuthResult() {
                    @Override
                    public final void onFinished(boolean isSuccess,
                                                 String errorMsg) {
                        // Payment is set up only after a successful login; the caller's result is
                        // told either way, with the same flag and message.
                        if (isSuccess) {
                            LenovoPayApi.init(activity, appId);
                        }
                        result.onFinished(isSuccess, errorMsg);
                    }
                }, true, null);
    }

    public static void doPay(Activity activity, String aPkEY, GamePayRequest request,
                             IPayResult result) {
        LenovoPayApi.pay(activity, aPkEY, request, result);
    }

    /**
     * @see LenovoIDApi#getStData(Context, String, IAuthResult)
     */
    public static void getStData(Context context, IAuthResult authResult) {
        LenovoIDApi.getStData(context, getAppID(context), authResult);
    }

    private static String getAppID(Context context) {
        // New key first, then the old realm key; an empty value counts as missing, and the method
        // throws rather than returning null or empty.
        String appID = Utility.getLenovoMetaData(GAME_APPID, context);// 先读取新appid字段
        if (!TextUtils.isEmpty(appID)) {
            return appID;
        }
        appID = Utility.getLenovoMetaData(OLD_REALMID, context);// 兼容之前realmid
        if (!TextUtils.isEmpty(appID)) {
            return appID;
        }
        throw new RuntimeException("cannot get appid in LenovoGameApi!");
    }

    /**
     * {@link #LANDSCAPE} 横向 <br>
     * {@link #PORTRAIT} 竖向
     */
    public enum SCREEN_ORIENTATION {
        /**
         * Each constant carries a fixed int, 0 for landscape and 1 for portrait, read through
         * value().
         */
        LANDSCAPE(0), PORTRAIT(1);

        private int value;

        private SCREEN_ORIENTATION(int value) {
            this.value = value;
        }

        final int value() {
            return value;
        }
    }
}
