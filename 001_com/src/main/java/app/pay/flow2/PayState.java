/*
 * Keeps the polling state of one trade in the enum's single INIT constant, so the timer, the
 * handler, the queued poll and the results are shared process-wide. queryPayStatus is static and
 * takes that state explicitly. It hands the state with the request to PayQueryCallback, which
 * hears the answer. cancelPolling stops both the pending poll and the timer and clears paid.
 */
package app.pay.flow2;

import android.app.Activity;
import android.os.Handler;

import app.pay.callback.PayStatusCallback;
import app.pay.flow.PayApi;
import app.pay.flow.PaySession;
import app.pay.net.CountDownTimer2;
import app.pay.net.HttpClient;
import app.pay.net.HttpRequest;
import app.pay.net.RequestParams;
import app.pay.net.SignUtil;

import com.lenovo.intermodal.bean.QueryResultBean;
import com.lenovo.intermodal.request.PayQueryRequest;
import com.lenovo.intermodal.request.PayRequest;

/**
 * The status polling of the trade in progress: its timer, the delayed start of a poll, and what
 * the queries have seen so far.
 */
public enum PayState {
    INIT;

    public CountDownTimer2 timer;
    public Handler handler;
    public Runnable pollRunnable;
    public boolean paid;
    public int errorCode;

    public void cancelPolling() {
        // Removes a poll still queued on the handler; one already running carries on.
        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
        pollRunnable = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // errorCode is left as it was, and the handler is kept for the next poll.
        paid = false;
    }

    /**
     * Asks the server for the pay status of the request's trade (PayQueryRequest).
     */
    public static void queryPayStatus(PayState state, Activity activity, PayRequest request, PayStatusCallback listener) {
        // The query carries only the trade number of the original request.
        PayQueryRequest query = new PayQueryRequest().tradeNo(request.getTradeNo());
        RequestParams params = query.getParams();
        HttpRequest httpRequest = HttpClient.newRequest("https://cloud-rest.vendor.example/cloud-intermodal-core/api/v1/pay/query")
                .header("token", PaySession.INIT.token).header("realm", "pcapp.vendor.example").params(params);
        // The signature is taken after the parameters are attached and covers all of them except a
        // "sign" key; it travels as a header next to the session token.
        httpRequest.headers.put("sign", SignUtil.INIT.sign(params, PayApi.signKey));
        httpRequest.build().enqueue(new PayQueryCallback(state, QueryResultBean.class, listener, request));
    }
}
