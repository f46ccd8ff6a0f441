/*
 * login stores the callback, activity and app id, then starts two independent steps. requestInit
 * sends an init request whose answer InitResponseListener passes to saveInitResponse.
 * checkLoginStatus starts a token-fetch thread only when the account is online. Config and channel
 * versions are kept in PreferenceStore, so each init sends the versions already saved, and an
 * answer without channels falls back to the saved list.
 */
package com.lenovo.pay.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pay.api.IAccountCallback;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.upgrade.PayConfig;
import com.lenovo.pay.mobile.utils.Constants;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.pay.service.message.parameter.PayContext;
import com.lenovo.pay.service.message.request.InitRequest;
import com.lenovo.pay.service.message.response.InitResponse;

import java.util.Map;

/**
 * Signs the cashier in: fetches the login token, loads the game's cashier settings (init) and checks
 * the real name (004's LenovoAccountManager under the name that the 003 callers use).
 */
public class LoginHelper {


    static InitResponse initResponse = null;

    public static InitResponse getInitResponse() {
        return initResponse;
    }

    Activity activity;

    private PreferenceStore preferences;

    private Activity authActivity;

    private String accountId;

    GetStHandler loginHandler;

    IAccountCallback accountCallback;

    public LoginHelper(Activity context) {
        // activity is always null on a new object, so this branch always runs and preferences are
        // always created.
        if (this.activity == null) {
            this.activity = context;
            preferences = new PreferenceStore(this.activity);
        }
    }

    /**
     * 初始化游戏（产品）信息
     */
    public void initialize() {
        requestInit(new DefaultInitListener(this));
    }

    public void requestInit(IInitListener listener) {
        InitRequest req = new InitRequest();
        // accountId comes from login; if initialize is called before login, it is null.
        req.setAppId(accountId);
        req.setAuthName(PayContext.getInstance().authName);
        // Logs only whether an auth name is set and masks its value.
        LogUtil.d("test","=UserInfo=="+(PayContext.getInstance().authName == null ? "null" : "***"));

        // Empty versions are sent when nothing has been saved yet.
        String cfgVersion = preferences.getString("CfgVersion",
            "");
        String appCfgVersion = preferences.getString("AppCfgVersion", "");
        req.setConfigVer(cfgVersion);
        req.setAppConfigVer(appCfgVersion);
        req.setCashierVer("4.0");

        GameStats.trackError(
            "mobile_cache",
            "req",
            null);

        // InitResponseListener carries the caller's listener so that saveInitResponse can call it.
        ServiceConfig.getInstance().send(activity, req, new InitResponseListener(this, listener));
    }

    void saveInitResponse(
        InitResponse response,
        IInitListener listener
    ) {

        // The config version and values are saved only when the answer carries a config list; an
        // empty map updates the version but saves no values.
        if (response.getConfigList() != null) {
            preferences.saveString("CfgVersion",
                    response.getConfigVer());
            Map<String, String> configList = response.getConfigList();
            if (configList != null && configList.size() > 0) {
                preferences.saveAll(configList);
            }
        }

        // A non-empty channel list replaces the saved one; an empty list puts the saved
        // ChannelList string back into the response.
        if (response.getChargeChannelList().size() > 0) {
            preferences.saveString("AppCfgVersion",
                    response.getAppConfigVer());
            String channelList = response.getChannelListString();
            preferences.saveString("ChannelList", channelList);
        } else {
            response.setChannelList(
                preferences.getString( "ChannelList", "")
            );
        }

        // The listener receives the error code, the user id and the cp order id from PayContext.
        if (listener != null) {
            listener.onAfterInit(
                response.getErrorCode(),
                response.getUserInfo().getUserID(),
                PayContext.getInstance().cpOrderId
            );
        }
    }

    /**
     * 检查登陆状态
     */
    public void checkLoginStatus(boolean fastCheck) {
        // 快速登录检测
        LenovoIDApi.init(authActivity,
                Constants.RID, null);
        // Only ONLINE starts the fetch; any other status does nothing, and no callback comes from
        // this method.
        LOGIN_STATUS status = LenovoIDApi.getStatus(authActivity);
        if (status == LOGIN_STATUS.ONLINE) {
            // A new handler is created for each check, before its thread starts.
            loginHandler = new GetStHandler(this);
            StDataFetchRunnable loginRunnable = new StDataFetchRunnable(this, fastCheck);
            Thread loginThread = new Thread(loginRunnable);
            loginThread.start();
        }
    }

    /**
     * Static and uses only its arguments, along with Constants.RID and the flag true.
     */
    static void registerRealAuth(Context activity, String stData) {
        LenovoIDApi.doRegistRealAuth(
            activity,
            stData,
            Constants.RID,
            true,
            new RealAuthCallback(activity)
        );
    }

    void checkRealAuth(final Activity activity, final String stData) {
        Log.i("realauth", "doCheckRealAuth IsChecked:" + PayConfig.getInstance().isChecked());
        Log.i("realauth", "doCheckRealAuth getForceRealAuth:" + PayConfig.getInstance().getForceRealAuth());

        RealAuthCheckListener listener = new RealAuthCheckListener(
            this,
            activity,
            stData
        );

        // The check runs only when the real name is forced and not yet checked; otherwise no
        // listener is called.
        if (PayConfig.getInstance().getForceRealAuth() && !PayConfig.getInstance().isChecked()) {
            LenovoIDApi.doCheckRealAuth(activity, stData, Constants.RID, listener);
        }
    }

    /**
     * 支付/登陆授权请求
     */
    public void login(
        Activity activity,
        String accountId,
        boolean fastCheck,
        IAccountCallback accountCallback
    ) {
        // The fields are set before initialize, because requestInit reads accountId and
        // checkLoginStatus reads authActivity.
        this.accountCallback = accountCallback;
        this.authActivity = activity;
        this.accountId = accountId;
        // Both steps start work and return at once, so their results can arrive in either order.
        initialize();
        checkLoginStatus(fastCheck);
    }

    /**
     * 配置了非默认账号包时走快速登录检测
     */
    public void login(
        Activity activity,
        String accountId,
        IAccountCallback accountCallback
    ) {

        String pkg = PayConfig.getInstance().getLsfPackage();
        // For example, a package other than Constants.CHARGE_APK gives fastCheck true, while an
        // empty package or the default gives false.
        if (!TextUtils.isEmpty(pkg) && !Constants.CHARGE_APK.equals(pkg)) {
            this.login(activity, accountId, true, accountCallback);
        } else {
            this.login(activity, accountId, false, accountCallback);
        }

    }

}
