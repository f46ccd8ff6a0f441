/*
 * Generic one-method callback; the balance load passes it 0 when it finishes.
 */
package com.lenovo.pay.mobile.activity;

public interface ICallBack<T> {

    public void onCallBack(T result);

}
