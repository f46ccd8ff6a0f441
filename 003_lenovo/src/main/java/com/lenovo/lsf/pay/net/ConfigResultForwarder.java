/*
 * Forwards the config result from CashierManager to the PayResultListener stored on that manager.
 */
package com.lenovo.lsf.pay.net;

class ConfigResultForwarder implements ConfigListener {

    final CashierManager manager;

    ConfigResultForwarder(CashierManager cashierManager) {
        this.manager = cashierManager;
    }

    public void onResult(int resultCode, String userid, String appid) {
        manager.resultListener.onResult(resultCode, userid, appid);
    }
}
