/*
 * startRequest builds a CpOrderRequest from the order number and app id, records a stats event and
 * sends the request through ServiceConfig with a CreateOrderListener. The request and listener are
 * kept in fields, so sendRequest can be called again later with the same pair.
 */
package com.lenovo.pay.mobile.activity;

import android.os.Handler;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.service.IServiceListener;
import com.lenovo.pay.service.ServiceConfig;
import com.lenovo.pay.service.message.request.CpOrderRequest;

/**
 * Tells the pay server the game's order number when the cashier opens, so that the order can be
 * queried later; a failed request is sent again (CreateOrderListener, OrderHandler).
 */
class ServiceRequester {
    final CashierPayController controller;
    CpOrderRequest request;
    IServiceListener listener;
    /**
     * Both counts start fixed at 3 tries and 3000 ms; nothing in this class changes them.
     */
    int retryCount = 3;
    long timeoutMs = 3000;
    final Handler handler = new OrderHandler(this);

    ServiceRequester(CashierPayController controller) {
        this.controller = controller;
    }

    void startRequest(String exOrderNo, String appId) {
        request = new CpOrderRequest();
        request.setCpOrderId(exOrderNo);
        request.setAppId(appId);
        listener = new CreateOrderListener(this);
        GameStats.trackError("mobile_create_order", "req", null);
        sendRequest(request, listener);
    }

    void sendRequest(CpOrderRequest request, IServiceListener listener) {
        // The controller's payActivity is always the context for the request.
        ServiceConfig.getInstance().sendCpOrderId(controller.payActivity, request, listener);
    }
}
