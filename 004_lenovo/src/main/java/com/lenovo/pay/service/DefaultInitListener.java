/*
 * initialize passes this listener to requestInit. It forwards ret, the user id and the cp order id
 * unchanged to accountCallback, and drops them when no callback is set.
 */
package com.lenovo.pay.service;

/**
 * Hands the end of the cashier init on to the caller of LoginHelper.login (0 when it succeeded).
 */
class DefaultInitListener implements IInitListener {
    final LoginHelper helper;

    DefaultInitListener(LoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAfterInit(int ret, String info, String extern) {
        if (helper.accountCallback != null) {
            helper.accountCallback.onCallBackForApp(ret, info, extern);
        }
    }
}
