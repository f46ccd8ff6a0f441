package com.lenovo.pay.service;

import com.lenovo.pay.service.message.parameter.SessionParams;
import com.lenovo.pay.service.message.response.BaseResponse;
import com.lenovo.pay.service.message.response.InitResponse;
import com.lenovo.pay.service.message.response.NullResponse;
import com.lenovo.pay.stat.StatUtil;

class InitResponseListener implements IServiceListener {
    final LenovoAccountManager manager;
    final IInitListener listener;

    InitResponseListener(
        LenovoAccountManager manager,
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

        manager.initResponse = null;

        if (
            result == null
            || result.getErrorCode() != 0
        ) {

            NullResponse nullResult = new NullResponse();
            nullResult.setErrorCode(-1);

            listener.onAfterInit(
                nullResult.getErrorCode(),
                null,
                null
            );

            return;
        }

        StatUtil.report(
            "mobile_cache",
            "ok",
            null);

        InitResponse response = (InitResponse) result;
        manager.initResponse = response;

        if (response.getUserInfo().getBalance() >= 0) {
            SessionParams.getInstance().setBalance(response.getUserInfo().getBalance());
            SessionParams.getInstance().setCashBalance((int) response.getUserInfo().getCashBalance());
        }

        SessionParams.getInstance().setPayMessage(response.getUserInfo().getUserID());

        manager.saveInitResponse(response, listener);

    }
}
