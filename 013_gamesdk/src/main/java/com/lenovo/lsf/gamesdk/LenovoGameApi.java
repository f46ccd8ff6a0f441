/*
 * Wraps a payment SDK and a Lenovo ID login SDK behind static entry points for a game. doInit
 * checks for a required manifest meta-data entry and works out the payment screen orientation from
 * the manifest entry of a payment activity. It saves that orientation to shared preferences and
 * initialises both SDKs once per process. doPay, doAutoLogin and getStData then forward to those
 * SDKs, and the login calls look up the app ID through getAppID.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.mpay.ifmgr.IPayResultCallback;
import com.lenovo.mpay.ifmgr.SDKApi;
import com.lenovo.mpay.tools.PayRequest;

public class LenovoGameApi {

    /**
     * 支付成功
     */
    public final static int PAY_SUCCESS = 1001;
    /**
     * 支付失败
     */
    public final static int PAY_FAIL = 1002;
    /**
     * 取消支付
     */
    public final static int PAY_CANCEL = 1003;
    /**
     * 支付中
     */
    public final static int PAY_HANDLING = 1004;

    public static class GamePayRequest extends PayRequest {

    }

    /**
     * 登陆结果回调接口
     */
    public interface IAuthResult extends LenovoIDApi.OnAuthenListener {
    }

    /**
     * 支付结果回调接口
     */
    public interface IPayResult extends IPayResultCallback {
    }

    /**
     * Orientation codes handed to the payment SDK: LANDSCAPE is 0 and PORTRAIT is 1.
     */
    public enum SCREEN_ORIENTATION {
        LANDSCAPE(0), PORTRAIT(1);
        private int value;

        SCREEN_ORIENTATION(int value) {
            this.value = value;
        }

        int value() {
            return this.value;
        }
    }

    /**
     * Set by the first doInit that passes the meta-data check; later calls return before any SDK
     * setup.
     */
    private static volatile boolean init = false;

    private final static String TAG = "gamesdk-iapppay";

    private static final String OLD_REALMID = "lenovoid:realm";
    private static final String GAME_APPID = "lenovo.open.appid";

    private static final String UNIQUE_META_DATA = "lenovo.gamesdk.new";

    private static final String SDK_NAME = "gamesdk-iapppay";
    private static final String PUBLISH_VERSION_NAME = "V2.2.2";

    private static final String IAPPPAY_CASHIER_VERSION_NAME = "V3.4.0-4";

    /**
     * 初始化SDK环境，此函数必须在所有API之前调用
     *
     * @param activity	activity Context
     * @param openappid 联想开放平台应用ID
     */
    public static void doInit(Activity activity, String openappid) {
        LogUtil.d(TAG, SDK_NAME + " PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME + " IAPPPAY_CASHIER_VERSION_NAME = " + IAPPPAY_CASHIER_VERSION_NAME);
        // Runs before the init check, so a missing meta-data entry throws on every call, not only
        // the first.
        if (!Utility.isMetaDataExist(UNIQUE_META_DATA, activity)) {
            throw new RuntimeException("you must add meta-data:" + UNIQUE_META_DATA + " in the AndroidManifest.xml");
        }

        if (init) {
            return;
        }
        init = true;

        // Default used when the lookup fails or reports another orientation; for example, a sensor
        // setting falls through every branch and stays 0.
        int payScreenOrientation = SCREEN_ORIENTATION.LANDSCAPE.value();
        try {
            String strPackageName = activity.getPackageName();
            ComponentName cn = new ComponentName(strPackageName, "com.lenovo.pay.mobile.iapppaysecservice.activity.PayHubActivity");
            // Reads how the host app's manifest declares the payment hub activity; if it is not
            // declared, PackageManager throws NameNotFoundException, and the empty catch keeps the
            // landscape default.
            ActivityInfo info = activity.getPackageManager().getActivityInfo(cn, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    payScreenOrientation = SCREEN_ORIENTATION.PORTRAIT.value();
                } else if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    payScreenOrientation = SCREEN_ORIENTATION.LANDSCAPE.value();
                } else if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    payScreenOrientation = SCREEN_ORIENTATION.LANDSCAPE.value();
                }
            }
        } catch (Exception e) {
        }

        // commit() writes synchronously, so the chosen orientation is stored under mykey before
        // the payment SDK is initialised with the same value.
        SharedPreferences settings = activity.getSharedPreferences("mycfg", 0);
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putInt("mykey", payScreenOrientation);
        mEditor.commit();
        SDKApi.init(activity, payScreenOrientation, openappid);

        // getAppID throws if neither app-ID key is set, and by then the payment SDK is already
        // initialised.
        String realmid = getAppID(activity);
        LenovoIDApi.init(activity, realmid, null);
    }

    /**
     * 调起支付接口
     *
     * @param activity	activity Context
     * @param appkey    开发者申请支付License时的app key
     * @param request   支付请求数据
     * @param payResult 支付结果回调接口，必须不能为空
     */
    public static void doPay(Activity activity, String appkey, GamePayRequest request, IPayResult payResult) {
        // The request becomes a URL parameter string signed with appkey, and that string is what
        // the payment SDK receives.
        String url = request.genSignedUrlParamString(appkey);
        SDKApi.startPay(activity, url, payResult);
    }

    /**
     * 自动登录接口
     *
     * @param activity		activity Context
     * @param authenListener 登陆结果回调接口，会返回ST码
     */
    public static void doAutoLogin(Activity activity, IAuthResult authenListener) {
        String realmid = getAppID(activity);
        LenovoIDApi.getStDataByQuickLogin(activity, realmid, authenListener, true, null);
    }

    /**
     * 获取应用级用户ST码
     *
     * @param context		 Context
     * @param authenListener IAuthResult 回调接口
     */
    public static void getStData(Context context, IAuthResult authenListener) {
        String realmid = getAppID(context);
        LenovoIDApi.getStData(context, realmid, authenListener);
    }

    /**
     * The lenovo.open.appid meta-data value wins and the older lenovoid:realm key is the fallback.
     * If both are null or empty it throws, so doInit and every login call fail at once without
     * one.
     */
    private static String getAppID(Context context) {
        String appID = Utility.getLenovoMetaData(GAME_APPID, context);
        if (!TextUtils.isEmpty(appID)) {
            return appID;
        }
        String realmid = Utility.getLenovoMetaData(OLD_REALMID, context);
        if (!TextUtils.isEmpty(realmid)) {
            return realmid;
        }
        throw new RuntimeException("cannot get appid in LenovoGameApi!");
    }
}
