/*
 * Runs one PayRequest as an AsyncTask. onPreExecute checks the network on the UI thread,
 * doInBackground posts the request's JSON to the pay server and parses the reply into
 * request.response, and onPostExecute hands that response to the request's listener. Failures
 * never leave the task as exceptions; they become NullResponse objects with negative error codes.
 * Charge and pay calls carry a sign header built from the session key held by ServiceConfig, and a
 * reply with error code 2 triggers one retry with a freshly fetched st.
 */
package com.lenovo.pay.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.pay.crypto.SignHelper;
import com.lenovo.pay.mobile.utils.Constants;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.mobile.utils.ToolUtils;
import com.lenovo.pay.service.message.parameter.PayContext;
import com.lenovo.pay.service.message.response.NullResponse;

import java.util.Hashtable;

class PayRequestTask extends AsyncTask<Void, Integer, Void> {
    final ServiceConfig manager;

    private PayRequest request;
    /**
     * Set in onPreExecute and read in doInBackground; it stays false when request is null, so no
     * network work happens then.
     */
    private boolean networkAvailable;

    public  PayRequestTask(ServiceConfig manager, PayRequest req) {
        this.manager = manager;
        this.request = req;
        this.networkAvailable = false;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        if(null != request) {

            LogUtil.e("paysdkhttp", ToolUtils.getPayServerAddress( request.context ) + request.path);
            networkAvailable = ToolUtils.isNetworkAvailable(request.context);
            // With no network the response is preset to code -2 here; doInBackground then skips
            // everything, and the listener gets that -2 response.
            if (!networkAvailable) {
                LogUtil.e("ServiceManager", "onPreExecute()" , "Network invalid, return RetCode = -2");
                request.response = new NullResponse();
                request.response.setErrorCode(-2);
            }
            if (request.listener != null) {
                request.listener.onPreExecute();
            }
        }

    }

    @Override
    protected Void doInBackground(Void... params) {

        if(networkAvailable) {

            // Optional delay in milliseconds before sending; an interrupted sleep just sends
            // early.
            if(request.delay > 0) {

                try {
                    Thread.sleep(request.delay);
                } catch (Exception e) {
                }

            }

            HttpResult htpResult = null;
            try {

                HttpConnector httpRequester = new HttpConnector();

                String postParams = request.params.toJson();
                LogUtil.e("paysdkhttp", "url:" + ToolUtils.getPayServerAddress(request.context) + request.path);
                LogUtil.e("paysdkhttp", "params length:" + postParams.length());

                try {
                    Hashtable<String, String> reqHeader = new Hashtable<String, String>();

                    // Only the charge and pay paths are signed, matched case-insensitively. The
                    // signature covers params.toString() with manager.sessionKey, not the JSON
                    // body that is sent, and an empty signature is left out of the headers.
                    if(	   "mobile_charge.xhtml".equalsIgnoreCase(request.path)
                        || "mobile_pay.xhtml".equalsIgnoreCase(request.path)) {
                        String sign = SignHelper.sign( request.params.toString(), manager.sessionKey,
                            "utf-8");
                        if (!TextUtils.isEmpty(sign)) {
                            reqHeader.put("sign", sign);
                        }
                        LogUtil.e("paysdkhttp", "Session sign present:" + !TextUtils.isEmpty(sign));
                    }

                    htpResult = httpRequester.post(
                        ToolUtils.getPayServerAddress(request.context) + request.path,
                        postParams,
                        reqHeader
                    );
                } catch (Exception e) {
                    // A failed post is only logged and leaves htpResult null, which becomes code
                    // -99 below.
                    LogUtil.e("paysdkhttp", request.path + "= Exception:" + e.toString());
                }

                if(null != htpResult) {

                    String result = htpResult.getContent();
                    LogUtil.e("paysdkhttp", request.path + "=result:" + result);
                    // The reply is parsed into the existing request.response, which must therefore
                    // be non-null before the task runs.
                    request.response.parseJson(result);

                    // The fresh st is stored both in PayContext and in the params, and the
                    // signature is rebuilt because the signed params changed; the retry happens
                    // only once.
                    if (request.response.getErrorCode() == 2) {
                        //st 失效去获取新的ST请求，并重新请求
                        String stData = LenovoIDApi.getStData(request.context, Constants.RID, true);
                        // If no st comes back, the first reply, carrying code 2, is what the
                        // listener gets.
                        if(stData != null) {
                            PayContext.getInstance().setAuthName(stData);
                            request.params.setAuthName(stData);
                            postParams = request.params.toJson();

                            LogUtil.e("paysdkhttp", "url:" + ToolUtils.getPayServerAddress(request.context) + request.path);
                            LogUtil.e("paysdkhttp", "params length:" + postParams.length());
                            try {
                                Hashtable<String, String> reqHeader = new Hashtable<String, String>();

                                if(	   "mobile_charge.xhtml".equalsIgnoreCase(request.path)
                                    || "mobile_pay.xhtml".equalsIgnoreCase(request.path)) {
                                    String sign = SignHelper.sign( request.params.toString(), manager.sessionKey,
                                        "utf-8");
                                    if (!TextUtils.isEmpty(sign)) {
                                        reqHeader.put("sign", sign);
                                    }
                                    LogUtil.e("paysdkhttp", "Session sign present:" + !TextUtils.isEmpty(sign));
                                }

                                htpResult = httpRequester.post(
                                    ToolUtils.getPayServerAddress(request.context) + request.path,
                                    postParams,
                                    reqHeader
                                );
                            } catch (Exception e) {
                                LogUtil.e("paysdkhttp", request.path + "= Exception:" + e.toString());
                            }

                            // If the retry post throws, htpResult still holds the first reply,
                            // which is parsed again, so the listener sees code 2.
                            if(null != htpResult) {

                                result = htpResult.getContent();
                                LogUtil.e("paysdkhttp", request.path + "=result:" + result);
                                request.response.parseJson(result);
                            }
                        }

                    }

                } else {

                    // we get the null response body.
                    request.response = new NullResponse();
                    request.response.setErrorCode(-99);
                }
            } catch(Exception e) {
                LogUtil.e("paysdkhttp", e.toString());
                request.response = new NullResponse();
                request.response.setErrorCode(-1);
            }

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        LogUtil.e("onPostExecute param=" + request + "=param.listener ==" + request.listener);

        // The listener is called on the UI thread with whatever response the earlier steps left,
        // or with the one the request already held if nothing replaced it.
        if(null != request && request.listener != null) {
            request.listener.onPostExeute( request.response );
        }
    }

}
