/*
 * Runs on the UI thread after TokenFetcher has stored the auth name in PayContext, and sends a
 * goods-price request built from that name and from the controller's app id and final price.
 * BalanceResponseListener receives the result.
 */
package com.lenovo.pay.mobile.activity;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.service.ServiceConfig;
import com.lenovo.pay.service.message.parameter.PayContext;
import com.lenovo.pay.service.message.request.GoodsPriceRequest;

class BalanceRequester implements Runnable {

    final TokenFetcher fetcher;

    BalanceRequester(TokenFetcher tokenFetcher) {
        this.fetcher = tokenFetcher;
    }

    @Override
    public void run() {
        GameStats.trackError("mobile_check_balance", "req",
                null);
        GoodsPriceRequest request = new GoodsPriceRequest();
        request.setAuthName(PayContext.getInstance().authName);
        request.setAppId(this.fetcher.view.state.getAppId());
        request.setCashierVer("1.0");
        // Uses the pay channel stored by selectPayChannel, which bindViews runs before
        // showMainView calls loadBalance.
        request.setGoodsPrice(this.fetcher.view.state.getFinalPricePay(this.fetcher.view.state.payTypeParam));
        ServiceConfig.getInstance().execute(this.fetcher.view.state.payActivity,
                request, new BalanceResponseListener(this));
    }
}
