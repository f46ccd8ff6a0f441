/*
 * Loads the cashier configuration from the server and keeps it in preferences. init records the
 * caller's listener, activity and app id, then start triggers loadConfig, which builds an
 * SdkConfigRequest carrying the config versions saved earlier and hands it to TransactionService
 * with a PaymentResultHandler wrapping this manager and the listener. applyConfig updates the
 * stored preferences from a config response and reports the result code, user id and app id to a
 * ConfigListener; by default that is a ConfigResultForwarder, which passes them on to the
 * PayResultListener given to init.
 */
package com.lenovo.lsf.pay.net;

import android.app.Activity;

import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.request.SdkConfigRequest;
import com.lenovo.lsf.pay.response.AppConfigResponse;
import com.lenovo.lsf.pay.ui2.PayResultListener;
import com.lenovo.lsf.pay.ui2.PreferenceStore;

import java.util.Map;

/**
 * Payment manager for performing low level message exchange functions.
 */
public class CashierManager {

    /**
     * Static, so it is shared across all CashierManager instances.
     */
    static AppConfigResponse cachedConfig;

    public static AppConfigResponse getCachedConfig() {
        return cachedConfig;
    }

    private PreferenceStore prefs;
    private Activity activity;

    /**
     * Package-private because ConfigResultForwarder reads it directly when the config result
     * arrives.
     */
    PayResultListener resultListener;
    private Activity cashierActivity;

    private String appId;

    public CashierManager(Activity activity) {
        if (this.activity == null){
            this.activity = activity;
            prefs = new PreferenceStore(this.activity);
        }
    }

    public void loadConfig() {
        requestConfig(new ConfigResultForwarder(this));
    }

    public void requestConfig(ConfigListener pageListener) {

        SdkConfigRequest req = new SdkConfigRequest();
        req.setAppId(appId);
        req.setAuthName(PayConfig.getInstance().sessionToken);

        // Both versions come from what applyConfig stored earlier; on the first run they are empty
        // strings.
        String configVersion = prefs.getString("CfgVersion", "");
        String appVersion = prefs.getString("AppCfgVersion", "");

        req.setConfigVer(configVersion);
        req.setAppConfigVer(appVersion);
        req.setCashierVer("4.0");
        TransactionService.getInstance().loadConfig(activity, req, new PaymentResultHandler(this, pageListener));
    }

    /**
     * Apply the configuration
     *
     * @param config       the configuration
     * @param pageListener the result listener
     */
    final void applyConfig(final AppConfigResponse config, ConfigListener pageListener) {
        if (config.getConfigMap() != null) {
            String savedAppVersion = prefs.getString("AppCfgVersion", "");
            String savedChannels = prefs.getString("ChannelList", "");
            // Clearing wipes every stored key, so the app config version and channel list are read
            // first and written back to survive a new config map.
            prefs.clear();
            prefs.saveString("AppCfgVersion", savedAppVersion);
            prefs.saveString("ChannelList", savedChannels);
            prefs.saveString("CfgVersion", config.getConfigVer());
            Map<String, String> configMap = config.getConfigMap();
            if (configMap != null && configMap.size() > 0) {
                prefs.saveAll(configMap);
            }
        }

        //if the list of channels has value, than save it.
        if (config.getActiveChannels().size() > 0) {
            prefs.saveString("AppCfgVersion", config.getAppConfigVer());
            String channelList = config.getChannelListJson();
            prefs.saveString("ChannelList", channelList);
        }
        else{ //if has no channel, get the channel list from local
            // Without active channels in the response, the channel list stored by an earlier
            // response is put back into config so the caller still sees channels; an empty string
            // if none was ever stored.
            String channels = prefs.getString("ChannelList", "");
            config.setChannelList(channels);
        }

        if (pageListener != null) {
            // Reports PayConfig's app id, not the appId field passed to init.
            pageListener.onResult(config.getResultCode(), config.getUserInfo().getUserId(), PayConfig.getInstance().appId);
        }
    }

    public void start(boolean isModify) {
        loadConfig();
    }

    /**
     * Performs initialization of the CashierManager.
     *
     * @param appId               the application id
     * @param isModifyUserInfo    do modify the user info
     */
    public void init(Activity mActivity, String appId, boolean isModifyUserInfo, PayResultListener listener) {
        // Set before start because the forwarder calls this listener with no null check once the
        // result arrives.
        this.resultListener = listener;
        this.cashierActivity = mActivity;
        this.appId = appId;
        this.start(isModifyUserInfo);
    }


    /**
     * start initialization of the CashierManager.
     *
     * @param appId               the application id
     * @param listener            the result listener
     */
    public void start(Activity mActivity, String appId, PayResultListener listener) {
        this.init(mActivity, appId, false, listener);
    }
}
