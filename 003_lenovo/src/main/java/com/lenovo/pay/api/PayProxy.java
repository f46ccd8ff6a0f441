/*
 * Starts the pay SDK for a game and runs one payment on the caller's Activity. The static init
 * methods send a plugin-version request, store the returned package, category and real-name flag
 * in PayConfig, and then, depending on the method, log in through LoginHelper. startpay needs an
 * earlier init, which is tracked in a static flag shared by every instance. It parses
 * "name=value&..." parameters into a map, makes sure there is a Lenovo ID session or service
 * ticket, and then hands the activity, LoginHelper's init response, the map and the handler to a
 * new CashierPayController. The controller reports back through onPayResult, which sets the
 * activity's result Intent, and the host's key, activity-result and destroy events are forwarded
 * to the same controller.
 */
package com.lenovo.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.activity.CashierPayController;
import com.lenovo.pay.mobile.upgrade.PayConfig;
import com.lenovo.pay.mobile.utils.Constants;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.mobile.utils.ToolUtils;
import com.lenovo.pay.service.IServiceListener;
import com.lenovo.pay.service.LoginHelper;
import com.lenovo.pay.service.ServiceConfig;
import com.lenovo.pay.service.message.parameter.PayContext;
import com.lenovo.pay.service.message.request.PluginVersionRequest;
import com.lenovo.pay.service.message.response.BaseResponse;
import com.lenovo.pay.service.message.response.PluginResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PayProxy implements IPayManager, IPayResultCallback {
    /**
     * These separators are used by parseUrlParamToMap to split "name=value" pairs that are joined
     * by "&".
     */
    private static final String TAG_EQUALS = "=";
    private static final String TAG_AND = "&";
    private IPayResultCallback mIPayResultCallback;
    /**
     * A new controller is created on every startpay that passes the init check and stays null
     * before that, which is why the key, result and destroy forwarders check it first.
     */
    CashierPayController mPayActivity = null;
    /**
     * The flag is static, so all instances share it; init, singleInit and reInit set it before
     * checking the appId, so an empty appId still counts as initialised.
     */
    private static boolean mInitCalled = false;
    protected static final int MODE_PRIVATE = 0;
    /**
     * This is the manifest meta-data name that startpay reads to find the appId when no init
     * method has run first.
     */
    private static final String GAME_APPID = "lenovo.open.appid";

    /**
     * Plugin info is fetched first and the LoginHelper login always follows, because the fetch
     * reports code 0 to its callback whether it succeeded or failed.
     */
    public static void init(final Activity activity, final String appId) {
        mInitCalled = true;

        if (TextUtils.isEmpty(appId)) {
            LogUtil.e2cp("", "", "open appID不能为空");
            return;
        }
        GameStats.initialize2(activity);
        getPayPluginInfo(activity, appId, new IAccountCallback() {
            @Override
            public void onCallBackForApp(int resultCode, String accountId, String accountName) {
                LoginHelper loginHelper = new LoginHelper(activity);
                loginHelper.login(activity, appId, new IAccountCallback() {
                    @Override
                    public void onCallBackForApp(int resultCode, String accountId, String accountName) {
                    }
                });
            }
        });

    }

    /**
     * This works like init, except that the login step runs only when isApkLogin is true; the
     * plugin info fetch happens either way.
     */
    public static void singleInit(final Activity activity, final String appId, final boolean isApkLogin) {
        mInitCalled = true;

        if (TextUtils.isEmpty(appId)) {
            LogUtil.e2cp("", "", "open appID不能为空");
            return;
        }
        GameStats.initialize2(activity);
        getPayPluginInfo(activity, appId, new IAccountCallback() {
            @Override
            public void onCallBackForApp(int resultCode, String accountId, String accountName) {
                // only log in here when the login is handled by the apk
                if (isApkLogin) {
                    LoginHelper loginHelper = new LoginHelper(activity);
                    loginHelper.login(activity, appId, new IAccountCallback() {
                        @Override
                        public void onCallBackForApp(int resultCode, String accountId, String accountName) {
                        }
                    });
                }
            }
        });
    }

    /**
     * The request carries the appId, the device as the two Build fields joined by an underscore,
     * and the local and installed plugin version codes and name.
     */
    private static void getPayPluginInfo(final Activity activity, final String appId, final IAccountCallback iAccountCallback) {
        PluginVersionRequest pluginVersionRequest = new PluginVersionRequest();
        pluginVersionRequest.setOpenAppId(appId);
        Log.i("paysdk", "getPayPluginInfo=" + Build.BRAND + "_" + Build.DEVICE);
        pluginVersionRequest.setDevice(Build.BRAND + "_" + Build.DEVICE);
        pluginVersionRequest.setLocalVersion(Constants.LOCAL_CHARGER_VERSION_CODE);
        pluginVersionRequest.setPluginVersion(ToolUtils.getPluginVersionCode(activity));
        pluginVersionRequest.setPluginVersionName(ToolUtils.getPluginVersionName(activity));
        ServiceConfig.getInstance().sendRequest(activity, pluginVersionRequest, new IServiceListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExeute(BaseResponse result) {
                // Only a response with error code 0 updates PayConfig and marks plugin info as
                // loaded; a null or failed response leaves PayConfig as it was.
                if (result != null && result.getErrorCode() == 0) {
                    GameStats.trackError("get_plugininfo", "ok", null);
                    PluginResponse pluginResponse = (PluginResponse) result;
                    PayConfig.getInstance().setLsfPackage(pluginResponse.getPackageName());
                    PayConfig.getInstance().setCategory(pluginResponse.getCategory());
                    PayConfig.getInstance().setForceRealAuth(pluginResponse.getForceRealAuth());

                    PayConfig.getInstance().setPluginInfoLoaded(true);
                    // Both branches pass 0 and empty account fields, so the callback only signals
                    // that the request has finished, and success shows only in PayConfig's loaded
                    // flag.
                    iAccountCallback.onCallBackForApp(0, "", "");
                } else {
                    GameStats.trackError("get_plugininfo", "fail", null);
                    iAccountCallback.onCallBackForApp(0, "", "");
                }
            }

            @Override
            public void finishProgressDialog() {
            }
        });
    }

    //生成支付字符串
    public String Sign(String appId, String waresId, String exorderno) {
        // The three values are joined with no separator and no hashing, so "a", "b" and "c" give
        // "abc", and a null argument appears as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(appId).append(waresId).append(exorderno);
        return sb.toString();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the input, or an empty string if the MD5
     * algorithm cannot be obtained.
     */
    public static String MD5(String strSrc) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char is cast to a byte, which keeps only its low 8 bits; for ASCII input this
        // equals the string's own bytes.
        char[] ch = strSrc.toCharArray();
        byte[] byt = new byte[ch.length];
        for (int i = 0; i < ch.length; i++) {
            byt[i] = (byte) ch[i];
        }
        byte[] md5Bytes = md5.digest(byt);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // The mask undoes sign extension and the zero keeps two digits per byte: byte -1 gives
            // 255 and "ff", and byte 10 gives "0a" instead of "a".
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    public PayProxy() {

    }

    public void startpay(final Activity activity, String urlParams, Handler handler, IPayResultCallback payResultCallback) {
        this.mIPayResultCallback = payResultCallback;

        // If no init method has run, the appId is read from the manifest and init is called, but
        // this call ends there, and payment starts only on a later startpay.
        if (mInitCalled == false) {
            LogUtil.e2cp("", "", "init函数没有调用，请检查");
            String appId = AppUtil.getMetaData(GAME_APPID, activity);
            init(activity, appId);
            return;
        }
        // Each payment gets a fresh controller bound to the calling activity, which onPayResult
        // later uses to set the result.
        this.mPayActivity = new CashierPayController();
        this.mPayActivity.payActivity = activity;

        // urlParams is parsed before login, so "a=1&b=x%20y" becomes {a=1, b=x y}.
        this.login(activity, this.parseUrlParamToMap(urlParams), handler);
    }

    private void login(final Activity activity, final Map map, final Handler handler) {
        // When the Lenovo ID session is not online, a service ticket for the cashier host is
        // requested by quick login first; otherwise the controller is initialised at once.
        if (LenovoIDApi.getStatus(activity) != LOGIN_STATUS.ONLINE) {
            LenovoIDApi.getStDataByQuickLogin(activity, "cashier.lenovomm.com", new OnAuthenListener() {
                @Override
                public void onFinished(boolean result, String st) {
                    if (result) {
                        LogUtil.e("paysdk", "getLenovoSt success");
                        // The ticket is stored as PayContext's auth name; a failed request stores
                        // an empty string and the payment still goes on.
                        PayContext.getInstance().setAuthName(st);
                    } else {
                        LogUtil.e("paysdk", "getLenovoSt failed");
                        PayContext.getInstance().setAuthName("");
                    }
                    // Controller init is posted to the UI thread so that it always runs there,
                    // whichever thread calls the listener.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPayActivity.init(activity, LoginHelper.getInitResponse(), map, handler, PayProxy.this);
                        }
                    });
                }
            }, true, null);
        } else {
            mPayActivity.init(activity, LoginHelper.getInitResponse(), map, handler, this);
        }
    }

    /**
     * The controller calls this with the final code; both branches put the same resultInfo and
     * signvalue extras on the activity's result, and code 1001 only adds logging of those values.
     */
    public void onPayResult(int result, String signvalue, String orderinfo) {
        LogUtil.e("PayProxyActivity", "onActivityResult()", "");
        if (result == 1001) {
            LogUtil.e("PayProxy", "onActivityResult()", "signValue = " + signvalue);
            LogUtil.e("PayProxy", "onActivityResult()", "resultInfo = " + orderinfo);
            LogUtil.e("PayProxy", "onActivityResult()", "Result = " + result);
            Log.i("test", "==finished==setResult=PAY_SUCCESS=");
            Intent intent = new Intent();
            intent.putExtra("resultInfo", (String) orderinfo);
            intent.putExtra("signvalue", (String) signvalue);
            this.mPayActivity.payActivity.setResult(result, intent);
        } else {
            LogUtil.e("PayProxy", "onActivityResult()", "Result = " + result);
            Log.i("test", "==finished==setResult=PAY_not_SUCCESS=");
            Intent intent = new Intent();
            intent.putExtra("resultInfo", (String) orderinfo);
            intent.putExtra("signvalue", (String) signvalue);
            this.mPayActivity.payActivity.setResult(result, intent);
        }
    }

    /**
     * Null or blank input gives an empty map. Pieces that are empty or do not split into exactly
     * two parts on "=" are skipped, so "a=" and "a=b=c" are dropped, and only values are decoded,
     * while names are kept as written.
     */
    private Map parseUrlParamToMap(String urlParams) {
        Map map = new HashMap();
        if (urlParams == null || "".equals(urlParams.trim())) {
            return map;
        }
        String[] paramArrays = urlParams.split(TAG_AND);
        String[] items;
        int i = (items = paramArrays).length;
        for (int j = 0; j < i; j++) {
            String item = items[j];
            String[] paramNameAndValue;
            if (!TextUtils.isEmpty(item) && (paramNameAndValue = item.split(TAG_EQUALS)).length == 2) {
                try {
                    // A malformed "%" escape makes URLDecoder throw an IllegalArgumentException,
                    // which is not caught here and propagates to the caller.
                    String value = URLDecoder.decode(paramNameAndValue[1], "utf-8");
                    map.put(paramNameAndValue[0], value);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This returns false, meaning the key is not handled, until startpay has created a
        // controller.
        if (mPayActivity == null) return false;
        return mPayActivity.onKeyDown(keyCode, event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPayActivity != null) {
            mPayActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The call is forwarded to the controller's onResumed, and nothing happens when no payment has
     * started.
     */
    public void onDestroy() {
        if (mPayActivity != null) {
            mPayActivity.onResumed();
        }

    }

    /**
     * This works like init, but it runs the caller's callback as soon as the plugin info fetch
     * finishes, whether it succeeded or not, and then starts login.
     */
    public static void reInit(final Activity activity, final String appId, final PluginInfoCallback callback) {

        mInitCalled = true;
        if (TextUtils.isEmpty(appId)) {
            LogUtil.e2cp("", "", "open appID不能为空");
            return;
        }
        GameStats.initialize2(activity);
        getPayPluginInfo(activity, appId, new IAccountCallback() {
            @Override
            public void onCallBackForApp(int resultCode, String accountId, String accountName) {
                // callback must not be null, because it is invoked without a check.
                callback.callback();

                LoginHelper loginHelper = new LoginHelper(activity);
                loginHelper.login(activity, appId, new IAccountCallback() {
                    @Override
                    public void onCallBackForApp(int resultCode, String accountId, String accountName) {
                    }
                });
            }
        });
    }
}
