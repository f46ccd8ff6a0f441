/*
 * The public entry point of the cashier for a game app. doInit stores the merchant settings in
 * PayApi's static fields, which the signing, the server lookup and later requests read. It then
 * starts the authorize request and the channel load side by side. login and logout hand their work
 * to background tasks that report through listener wrappers. pay loads the cached channels for its
 * kind of request, passes through PayLoginFlow and opens PayActionActivity on the UI thread.
 */
package com.lenovo.intermodal.api;

import android.app.Activity;
import android.content.Context;

import app.pay.flow.PayApi;
import app.pay.flow.PayLoginFlow;
import app.pay.flow.PaySession;
import app.pay.flow2.AuthorizeCallback;
import app.pay.flow2.ChannelLoader;
import app.pay.flow2.FetchStInfoTask;
import app.pay.flow2.LoadChannelsTask;
import app.pay.flow2.LoginAuthListener;
import app.pay.flow2.LogoutAuthListener;
import app.pay.flow2.LogoutTask;
import app.pay.flow2.StateHolder;
import app.pay.flow2.ThirdLoginHolder;
import app.pay.net.HttpClient;
import app.pay.net.HttpRequest;
import app.pay.net.RequestParams;
import app.pay.net.SignUtil;
import app.pay.net.TaskExecutor;
import app.pay.net.TaskPriority;

import com.lenovo.intermodal.bean.PayChannelDataBean;
import com.lenovo.intermodal.bean.TradeBean;
import com.lenovo.intermodal.request.OauthRequest;
import com.lenovo.intermodal.request.PayDKRequest;
import com.lenovo.intermodal.request.PayRequest;
import com.lenovo.intermodal.ui.PayActionActivity;
import com.lenovo.pay.api.IPayResultCallback;

/**
 * The cashier's entry for a game: init with the merchant's ids and key, login and logout through
 * the account SDK, and pay, which shows the cashier (PayActionActivity) with the cached channels.
 */
public class IntermodalClient {
    public static final String TAG = "IntermodalClient";

    /**
     * Passed on to AuthorizeCallback, which hears the authorize answer started by doInit.
     */
    public interface InitCallback {
        void onSuccess();

        void onError(int code, String message);
    }

    public interface LoginCallback {
        void onFinished(boolean success, String message);
    }

    public interface LogoutCallback {
        void onFinished(boolean success, String message);
    }

    /**
     * Keeps the settings, authorizes the app with the server and loads the channel list (at most
     * once in 24 hours).
     */
    public static void doInit(Context context, String appId, String mchId, String privateKey, InitCallback callback) {
        // Stored as the application context, so the static field never pins the caller's activity.
        PayApi.context = context.getApplicationContext();
        PayApi.appId = appId;
        PayApi.mchId = mchId;
        PayApi.privateKey = privateKey;
        // The signing below reads signKey, so it is set before any request is built.
        PayApi.signKey = privateKey;
        RequestParams params = new OauthRequest().getParams();
        HttpRequest request = HttpClient.newRequest("https://cloud-rest.example/cloud-intermodal-core/api/v1/oauth/authorize")
                .params(params);
        // The signature covers the parameters without a "sign" key, because SignUtil.content skips
        // that key. It is then added under that key and sent in the form body.
        request.params.put("sign", SignUtil.INIT.sign(params, PayApi.signKey));
        // Runs in the background, so doInit returns before the answer arrives; the callback hears
        // it on the main thread.
        request.build().enqueue(new AuthorizeCallback(StateHolder.INIT, TradeBean.class, callback));
        // Not chained to the authorize answer; the channel load starts at the same time.
        ChannelLoader.INIT.loadChannels(PayApi.context);
    }

    /**
     * Fetches the user's token from the account SDK (its login screens when no one is logged in);
     * the callback hears the result, and a login is then checked for the cashier's session.
     */
    public static void login(Activity activity, LoginCallback callback) {
        // The account work runs on the task pool, off the main thread; LoginAuthListener carries
        // the callback and activity for the result.
        TaskExecutor.getInstance().execute(TaskPriority.HIGH, new FetchStInfoTask(ThirdLoginHolder.INIT,
                new LoginAuthListener(callback, activity), activity));
    }

    /** Logs the user out of the account SDK in the background; the callback hears it on the main thread. */
    public static void logout(Context context, LogoutCallback callback) {
        TaskExecutor.getInstance().execute(TaskPriority.HIGH, new LogoutTask(ThirdLoginHolder.INIT, context,
                new LogoutAuthListener(callback)));
    }

    /**
     * Checks the request (missing settings throw), then shows the cashier with the cached channels
     * of its kind (DK for a deduction) once the login state is settled. A request that fails its
     * check, or finds no channels or no login, is reported as 1002.
     */
    public static void pay(final Activity activity, final PayRequest request, final IPayResultCallback callback) {
        if (!request.checkParam()) {
            // A failed check is reported at once with the merchant order number and no message,
            // and no task is started.
            callback.onPayResult(1002, request.getMchNo(), null);
            return;
        }
        // Chooses which cached channel list the loader reads: DK for a deduction request, MD for
        // every other request.
        String channelKey = request instanceof PayDKRequest ? "SP_DK_CHANNEL" : "SP_MD_CHANNEL";
        ChannelLoader.ChannelCallback shown = new ChannelLoader.ChannelCallback() {
            @Override
            public void onSuccess(PayChannelDataBean bean) {
                // Both outcomes are moved to the UI thread before they touch the activity or the
                // game's callback, since the loader's task runs on the pool.
                activity.runOnUiThread(() -> PayActionActivity.start(activity, request, callback));
            }

            @Override
            public void onError(String message) {
                activity.runOnUiThread(() -> callback.onPayResult(1002, request.getMchNo(), message));
            }
        };
        // The task gets the channel key and a PayLoginFlow built from the session, the request and
        // shown; shown is what finally opens the cashier or reports 1002.
        TaskExecutor.getInstance().execute(TaskPriority.HIGH, new LoadChannelsTask(ChannelLoader.INIT, activity,
                channelKey, new PayLoginFlow(PaySession.INIT, request, shown, activity)));
    }
}
