/*
 * Runs one TaskParams request off the UI thread and delivers the parsed response to its listener.
 * onPreExecute checks connectivity and calls onStart, doInBackground posts the request body
 * through HttpConnector, signing the two charge paths, and fills or replaces params.response, and
 * onPostExecute hands that response to the listener. Failures become a SimpleResponse with a
 * negative result code rather than an exception.
 */
package com.lenovo.lsf.pay.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.pay.crypto.SignHelper;
import com.lenovo.lsf.pay.response.SimpleResponse;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ToolUtils2;

import java.util.Hashtable;

class HttpTask extends AsyncTask<Void, Void, Void> {

    private TaskParams params;
    private boolean networkAvailable = false;

    final TransactionService owner;

    public HttpTask(TransactionService service, TaskParams params) {
        owner = service;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (params != null) {
            // With no network the response is preset to code -2 and networkAvailable stays false,
            // so doInBackground skips the request and onPostExecute still delivers that response.
            networkAvailable = ToolUtils2.isNetworkConnected(params.activity);
            if (!networkAvailable) {
                Logger.error("ServiceManager",
                        "Network invalid, return RetCode = -2");
                params.response = new SimpleResponse();
                params.response.setResultCode(-2);
            }

            if (params.listener != null) {
                params.listener.onStart();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // This also covers params being null, since networkAvailable is then never set to true.
        if (!networkAvailable) {
            return null;
        }

        // delay is in milliseconds; an interrupted sleep is ignored and the request still goes
        // out.
        if (params.delay > 0) {
            try {
                Thread.sleep(params.delay);
            } catch (Exception e) {
            }
        }

        HttpResult syncResult = null;

        try {
            HttpConnector syncClient = new HttpConnector();

            String bodyContent = params.request.buildRequestBody();
            Logger.error("paysdkhttp", ToolUtils2.getServerAddress(params.activity) + params.path);
            Logger.error("paysdkhttp", "params length:" + bodyContent.length());
            try {
                Hashtable hs = new Hashtable();

                // Only these two charge paths get a sign header, and the signed text is
                // request.toString(), not the bodyContent sent as the body.
                if ("mobile_charge_for_sdk.xhtml".equalsIgnoreCase(params.path) ||
                        "mobile_pay.xhtml".equalsIgnoreCase(params.path)) {

                    String body = params.request.toString();

                    // the request's own key, if any, replaces the service default
                    String key = owner.serverUrl;
                    if (!TextUtils.isEmpty(params.request.getSdkVersion())) {
                        key = params.request.getSdkVersion();
                    }
                    String signValue = SignHelper.sign(body, key, "utf-8");
                    if (!TextUtils.isEmpty(signValue)) {
                        hs.put("sign", signValue);
                    }

                    Logger.error("paysdkhttp", "Session sign present:" + !TextUtils.isEmpty(signValue));
                }

                syncResult = syncClient.send(ToolUtils2.getServerAddress(params.activity) + params.path, bodyContent, hs);

            } catch (Exception e) {
                // An exception here leaves syncResult null, which is reported below as -99.
                Logger.error("paysdkhttp", "httpPost e==" + e.toString());
            }

            if (null != syncResult) {

                String respText = syncResult.getContent();

                Logger.error("paysdkhttp", "respond = " + respText);

                params.response.parse(respText);

                // A server code of 2 is reported as -2, the same code as no network.
                if (params.response.getResultCode() == 2) {
                    params.response.setResultCode(-2);
                }
            } else {
                // The prepared response is replaced, so listeners expecting a typed response
                // receive a SimpleResponse on failure.
                params.response = new SimpleResponse();
                params.response.setResultCode(-99);
            }

        } catch (Exception e) {
            // Errors from building the body or parsing the reply end here as code -1.
            Logger.error("paysdkhttp", "e====" + e.toString());
            params.response = new SimpleResponse();
            params.response.setResultCode(-1);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void voids) {
        super.onPostExecute(voids);
        Logger.error("paysdkhttp", "onPostExecute====" + params);
        // Without a listener the result is dropped.
        if (params == null || params.listener == null) {
            return;
        }
        params.listener.onResponse(params.response);
    }
}
