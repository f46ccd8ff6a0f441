package com.lenovo.lsf.pay.net;

import com.lenovo.lsf.pay.response.BaseResponse2;

/**
 * Listener of the network response.
 */
public interface ResponseListener {

    /**
     * Called when the request is start.
     */
    public void onStart();

    /**
     * Called when a response is received.
     *
     * @param response the parsed response
     */
    public void onResponse(BaseResponse2 response);
}
