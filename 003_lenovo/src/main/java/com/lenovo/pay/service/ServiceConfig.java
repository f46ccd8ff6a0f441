/*
 * Offers one method per request kind, each mapped to a fixed server path and a new response object
 * of the matching type. All of them go through the private send, which starts a separate
 * PayRequestTask for each call. Nothing is queued here, so calls never wait for one another. The
 * only stored state is serverUrl, sdkVersion, the session key and the last apk update answer.
 */
package com.lenovo.pay.service;

import android.content.Context;

import com.lenovo.pay.service.message.request.AuthRequest;
import com.lenovo.pay.service.message.request.BaseRequest;
import com.lenovo.pay.service.message.request.CpOrderRequest;
import com.lenovo.pay.service.message.request.GoodsPriceRequest;
import com.lenovo.pay.service.message.request.InitRequest;
import com.lenovo.pay.service.message.request.OrderRequest;
import com.lenovo.pay.service.message.request.PluginInfoRequest;
import com.lenovo.pay.service.message.request.PluginVersionRequest;
import com.lenovo.pay.service.message.response.ApkUpdateInfoResponse;
import com.lenovo.pay.service.message.response.BaseResponse;
import com.lenovo.pay.service.message.response.EncryptResponse;
import com.lenovo.pay.service.message.response.InitResponse;
import com.lenovo.pay.service.message.response.PayResponse;
import com.lenovo.pay.service.message.response.PluginResponse;
import com.lenovo.pay.service.message.response.SendCpOrderIdResponse;
import com.lenovo.pay.service.message.response.UserInfoResponse;

/**
 * The cashier's service settings and its requests to the pay server (004 called it
 * ServiceManager): each request is posted on a PayRequestTask, and its answer reaches the listener
 * on the UI thread.
 */
public class ServiceConfig {
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static ServiceConfig instance = new ServiceConfig();

    public String serverUrl;
    public String sdkVersion;
    /** Signs the pay and charge requests. */
    String sessionKey;
    /**
     * Static and shared by all callers; ApkInstallChecker sets it after a successful update check,
     * and it is null before that.
     */
    private static ApkUpdateInfoResponse apkUpdateInfo;

    public static synchronized ServiceConfig getInstance() {
        return instance;
    }

    /**
     * This is the only method in this class that sets sessionKey.
     */
    public void setCpPrivateKey(String cpPrivateKey) {
        sessionKey = cpPrivateKey;
    }

    public static ApkUpdateInfoResponse getApkUpdateInfo() {
        return apkUpdateInfo;
    }

    public static void setApkUpdateInfo(ApkUpdateInfoResponse info) {
        apkUpdateInfo = info;
    }

    /**
     * The method names do not tell the request kind, but the parameter types do: a
     * PluginVersionRequest goes to plugin info.
     */
    public void sendRequest(Context context, PluginVersionRequest request, IServiceListener listener) {
        send(context, "mobile_plugin_info.xhtml", request, new PluginResponse(), listener);
    }

    public void requestApkUpdateInfo(Context context, PluginInfoRequest request, IServiceListener listener) {
        send(context, "mobile_apk_update_info.xhtml", request, new ApkUpdateInfoResponse(), listener);
    }

    public void send(Context context, InitRequest request, IServiceListener listener) {
        send(context, "mobile_cache.xhtml", request, new InitResponse(), listener);
    }

    /**
     * A GoodsPriceRequest goes to the balance check and is parsed as a UserInfoResponse.
     */
    public void execute(Context context, GoodsPriceRequest request, IServiceListener listener) {
        send(context, "mobile_check_balance.xhtml", request, new UserInfoResponse(), listener);
    }

    public void postEncryptKeyRequest(Context context, AuthRequest request, IServiceListener listener) {
        send(context, "mobile_encrypt_key.xhtml", request, new EncryptResponse(), listener);
    }

    public void postPayRequest(Context context, OrderRequest request, IServiceListener listener) {
        send(context, "mobile_pay.xhtml", request, new PayResponse(), listener);
    }

    public void sendCpOrderId(Context context, CpOrderRequest request, IServiceListener listener) {
        send(context, "mobile_create_order.xhtml", request, new SendCpOrderIdResponse(), listener);
    }

    private void send(Context context, String path, BaseRequest request, BaseResponse response,
            IServiceListener listener) {
        // Each call gets its own response object, so two requests of the same kind never share
        // one.
        new PayRequestTask(this, new PayRequest(context, path, request, response, listener)).execute();
    }
}
