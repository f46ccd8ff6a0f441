/*
 * Handles the server reply to a balance check started through StDataLoader and UiUpdateTask. On an
 * accepted reply it copies the account fields into both the SessionParams singleton and the owning
 * PayActivity, then refreshes the balance, cash, real-name and guiding views. A stat event records
 * the outcome, and the loader's callback is always notified afterwards, whatever the result.
 */
package com.lenovo.pay.mobile.activity;

import com.lenovo.pay.service.IServiceListener;
import com.lenovo.pay.service.message.parameter.SessionParams;
import com.lenovo.pay.service.message.response.BaseResponse;
import com.lenovo.pay.service.message.response.UserInfoResponse;
import com.lenovo.pay.stat.StatUtil;

class BalanceCheckListener implements IServiceListener {
    final UiUpdateTask parent;

    BalanceCheckListener(UiUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void finishProgressDialog() {

    }

    @Override
    public void onPostExeute(BaseResponse result) {

        // Error code 106 is accepted alongside 0, so both take the success path; any other code
        // only reports a failure stat.
        if (
            result.getErrorCode() == 0
            || result.getErrorCode() == 106
        ) {

            StatUtil.report(
                "mobile_check_balance",
                "ok", null);

            // The cast assumes an accepted reply is always a UserInfoResponse; any other subtype
            // would throw ClassCastException here.
            UserInfoResponse data = (UserInfoResponse) result;
            // A negative balance skips every update below, so the activity keeps its earlier
            // values while the stat still records ok.
            if (data.getBalance() >= 0) {
                // Each value goes to the session singleton and to a field on the activity, so both
                // hold the same data; the numeric getters are narrowed with (int) casts.
                SessionParams.getInstance().setPayMessage(data.getUserID());
                parent.loader.owner.userId = data.getUserID();
                SessionParams.getInstance().setChannelId(data.getVip());
                parent.loader.owner.vip = data.getVip();

                SessionParams.getInstance().setBalance(data.getBalance());
                parent.loader.owner.balance = data.getBalance();
                SessionParams.getInstance().setCashBalance((int) data.getCashBalance());
                parent.loader.owner.cashBalance = (int) data.getCashBalance();
                SessionParams.getInstance().setSysStatus((int) data.getCashCost());
                parent.loader.owner.cashCost = (int) data.getCashCost();
                SessionParams.getInstance().setPayStatus((int) data.getFinalPrice());
                parent.loader.owner.finalPrice = (int) data.getFinalPrice();
                SessionParams.getInstance().setUserName(data.getRealauthName());
                parent.loader.owner.realauthName = data.getRealauthName();
                SessionParams.getInstance().setAccountId(data.getRealauthId());
                parent.loader.owner.realauthId = data.getRealauthId();
                SessionParams.getInstance().setChannelId(data.getGuiding());
                parent.loader.owner.guiding = data.getGuiding();
                SessionParams.getInstance().setGoodsId(data.getOverlimit());
                SessionParams.getInstance().setRetryCount(data.getIsVerified());
                parent.loader.owner.isVerified = data.getIsVerified();
                SessionParams.getInstance().setGoodsName(data.getRealNameTip());
                parent.loader.owner.realNameTip = data.getRealNameTip();
                SessionParams.getInstance().setGoodsCount(data.getShowRealAuth());
                parent.loader.owner.showRealAuth = data.getShowRealAuth();

                parent.loader.owner.showNameId = data.getShowNameId();

                // Views are refreshed only while the activity is not finishing, but the values
                // stored above are kept either way.
                if (!parent.loader.owner.page.activity.isFinishing()) {
                    parent.loader.owner.refreshBalance();
                    parent.loader.owner.refreshCash();

                    parent.loader.owner.refreshRealAuth();
                    parent.loader.owner.refreshGuiding();
                }
            }

        } else {

            StatUtil.report(
                "mobile_check_balance",
                "fail", null);

        }

        // The callback gets 0 on success and on failure alike, so callers learn only that the
        // check finished.
        if (parent.loader.callback != null) {
            parent.loader.callback.onCallBack(0);
        }

    }

}
