/*
 * Bundles what one server call needs so that PayRequestTask can carry it to its worker. Every
 * field is final except response and delay, which can change after construction.
 */
package com.lenovo.pay.service;

import android.content.Context;

import com.lenovo.pay.service.message.request.BaseRequest;
import com.lenovo.pay.service.message.response.BaseResponse;

/**
 * One request to the pay server on its way: the path it goes to, what it sends, the response that
 * parses the answer and the listener that takes it (run by PayRequestTask).
 */
class PayRequest {
    final Context context;
    final String path;
    final BaseRequest params;
    BaseResponse response;
    final IServiceListener listener;
    /**
     * The constructor does not take delay, so it starts at 0.
     */
    int delay;

    PayRequest(Context context, String path, BaseRequest params, BaseResponse response,
            IServiceListener listener) {
        this.context = context;
        this.path = path;
        this.params = params;
        this.response = response;
        this.listener = listener;
    }
}
