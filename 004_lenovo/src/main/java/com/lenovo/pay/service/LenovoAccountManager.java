package com.lenovo.pay.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pay.api.IAccountCallback;
import com.lenovo.pay.mobile.manager.ChargeConfig;
import com.lenovo.pay.mobile.utils.Constants;
import com.lenovo.pay.mobile.utils.LogUtil;
import com.lenovo.pay.mobile.utils.PreferencesHelper;
import com.lenovo.pay.service.message.parameter.SessionParams;
import com.lenovo.pay.service.message.request.InitRequest;
import com.lenovo.pay.service.message.response.InitResponse;
import com.lenovo.pay.stat.StatUtil;

import java.util.Map;

public class LenovoAccountManager implements OnAuthenListener {


    static InitResponse initResponse = null;

    public static InitResponse getInitResponse() {
        return initResponse;
    }

    Activity activity;

    private PreferencesHelper preferences;

    private Activity authActivity;

    private String accountId;

    StartTaskHandler loginHandler;

    IAccountCallback accountCallback;

    public LenovoAccountManager(Activity context) {
        if (this.activity == null) {
            this.activity = context;
            preferences = new PreferencesHelper(this.activity);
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
        req.setAccountId(accountId);
        req.setStData(SessionParams.getInstance().stData);
        LogUtil.d("test","=UserInfo=="+(SessionParams.getInstance().stData == null ? "null" : "***"));

        String cfgVersion = preferences.getString("CfgVersion",
            "");
        String appCfgVersion = preferences.getString("AppCfgVersion", "");
        req.setCfgVersion(cfgVersion);
        req.setAppCfgVersion(appCfgVersion);
        req.setVersion("4.0");

        StatUtil.report(
            "mobile_cache",
            "req",
            null);

        ServiceManager.getInstance().send(activity, req, new InitResponseListener(this, listener));
    }

    void saveInitResponse(
        InitResponse response,
        IInitListener listener
    ) {

        if (response.getConfigList() != null) {
            preferences.put("CfgVersion",
                    response.getConfigVer());
            Map<String, String> configList = response.getConfigList();
            if (configList != null && configList.size() > 0) {
                preferences.putMap(configList);
            }
        }

        if (response.getChargeChannelList().size() > 0) {
            preferences.put("AppCfgVersion",
                    response.getAppConfigVer());
            String channelList = response.getChannelListString();
            preferences.put("ChannelList", channelList);
        } else {
            response.setChannelList(
                preferences.getString( "ChannelList", "")
            );
        }

        if (listener != null) {
            listener.onAfterInit(
                response.getErrorCode(),
                response.getUserInfo().getUserID(),
                SessionParams.getInstance().orderNo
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
        LOGIN_STATUS status = LenovoIDApi.getStatus(authActivity);
        if (status == LOGIN_STATUS.ONLINE) {
            loginHandler = new StartTaskHandler(this);
            LoginRunnable loginRunnable = new LoginRunnable(this, fastCheck);
            Thread loginThread = new Thread(loginRunnable);
            loginThread.start();
        }
    }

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
        Log.i("realauth", "doCheckRealAuth IsChecked:" + ChargeConfig.getInstance().isChecked());
        Log.i("realauth", "doCheckRealAuth getForceRealAuth:" + ChargeConfig.getInstance().getForceRealAuth());

        RealAuthCheckListener listener = new RealAuthCheckListener(
            this,
            activity,
            stData
        );

        if (ChargeConfig.getInstance().getForceRealAuth() && !ChargeConfig.getInstance().isChecked()) {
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
        this.accountCallback = accountCallback;
        this.authActivity = activity;
        this.accountId = accountId;
        initialize();
        checkLoginStatus(fastCheck);
    }

    /**
     * 配置了非默认账号包时走快速登录检测
     */
    public void start2(
        Activity activity,
        String accountId,
        IAccountCallback accountCallback
    ) {

        String pkg = ChargeConfig.getInstance().getLsfPackage();
        if (!TextUtils.isEmpty(pkg) && !Constants.CHARGE_APK.equals(pkg)) {
            this.login(activity, accountId, true, accountCallback);
        } else {
            this.login(activity, accountId, false, accountCallback);
        }

    }

}
