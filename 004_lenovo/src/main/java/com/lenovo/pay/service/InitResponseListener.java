/*
 * Receives the init request's reply for LoginHelper. On failure it tells the IInitListener code -1
 * with no data. On success it stores the InitResponse on the helper, copies balance and user
 * values into PayContext, and hands the listener on to saveInitResponse instead of calling it
 * here.
 */
package com.lenovo.pay.service;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.service.message.parameter.PayContext;
import com.lenovo.pay.service.message.response.BaseResponse;
import com.lenovo.pay.service.message.response.InitResponse;
import com.lenovo.pay.service.message.response.NullResponse;

class InitResponseListener implements IServiceListener {
    final LoginHelper manager;
    final IInitListener listener;

    InitResponseListener(
        LoginHelper manager,
        IInitListener listener
    ) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {}

    @Override
    public void finishProgressDialog() {}

    @Override
    public void onPostExeute(BaseResponse result) {

        // Cleared first so that a failed reply never leaves an earlier InitResponse on the helper.
        manager.initResponse = null;

        if (
            result == null
            || result.getErrorCode() != 0
        ) {

            // Every failure, a null result included, is reported as -1; the server's own code is
            // not passed on.
            NullResponse nullResult = new NullResponse();
            nullResult.setErrorCode(-1);

            listener.onAfterInit(
                nullResult.getErrorCode(),
                null,
                null
            );

            return;
        }

        GameStats.trackError(
            "mobile_cache",
            "ok",
            null);

        InitResponse response = (InitResponse) result;
        manager.initResponse = response;

        // The balance fields are copied only when the balance is not negative; the user id is
        // copied regardless.
        if (response.getUserInfo().getBalance() >= 0) {
            PayContext.getInstance().setPayMode(response.getUserInfo().getBalance());
            PayContext.getInstance().setFeeId((int) response.getUserInfo().getCashBalance());
        }

        PayContext.getInstance().setCpOrderId(response.getUserInfo().getUserID());

        manager.saveInitResponse(response, listener);

    }
}
