/*
 * Runs on the thread that loadBalance starts. It gets a string by reflectively invoking a static
 * getStData method with the activity and a fixed string, and stores it in PayContext as the auth
 * name. Only then does it post BalanceRequester to the UI thread, which reads that name and
 * touches views.
 */
package com.lenovo.pay.mobile.activity;

import android.content.Context;

import com.lenovo.lsf.pay.ui2.ReflectUtil;
import com.lenovo.pay.service.message.parameter.PayContext;

class TokenFetcher implements Runnable {
    final CashierView view;
    final ICallBack callBack;

    TokenFetcher(CashierView payment, ICallBack callBack2) {
        view = payment;
        callBack = callBack2;
    }

    @Override
    public void run() {
        String st = (String) ReflectUtil.invokeStatic(
                "com.lenovo.lsf.lenovoid.LenovoIDApi",
                "getStData", new Class[] { Context.class,
                        String.class }, new Object[] {view.state. payActivity,
                        "auth.shop.example"});
        PayContext.getInstance().setAuthName(st);
        view.state.payActivity.runOnUiThread(new BalanceRequester(this));
    }
}
