/*
 * Mutable bundle passed from TransactionService to HttpTask; HttpTask reads every field and may
 * replace response with a SimpleResponse on failure.
 */
package com.lenovo.lsf.pay.net;

import android.app.Activity;

import com.lenovo.lsf.pay.request.BaseRequest;
import com.lenovo.lsf.pay.response.BaseResponse2;

class TaskParams {

    public Activity activity;
    public String path;
    public BaseRequest request;
    public BaseResponse2 response;
    public ResponseListener listener;
    /**
     * Milliseconds HttpTask sleeps before sending; 0 means no wait.
     */
    public int delay = 0;

    public TaskParams(Activity activity, String path, BaseRequest req, BaseResponse2 resp,
                      ResponseListener listener) {
        this.activity = activity;
        this.path = path;
        this.request = req;
        this.response = resp;
        this.listener = listener;
    }
}
