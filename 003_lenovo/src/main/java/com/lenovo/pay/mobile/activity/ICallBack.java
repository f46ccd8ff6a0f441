package com.lenovo.pay.mobile.activity;

/**
 * Single-method callback used to report that an asynchronous step has finished.
 */
public interface ICallBack {

    public void onCallBack(Object obj);

}
