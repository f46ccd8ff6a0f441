/*
 * Handles the goods-price response. On success it copies the user's account, VIP level, balance,
 * discounts and real-name details into both PayContext and the CashierView's fields, then redraws
 * the cashier views unless the activity is finishing. Analytics records ok or fail. The optional
 * callback passed to loadBalance fires after every response, whatever its code.
 */
package com.lenovo.pay.mobile.activity;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.service.IServiceListener;
import com.lenovo.pay.service.message.parameter.PayContext;
import com.lenovo.pay.service.message.response.BaseResponse;
import com.lenovo.pay.service.message.response.UserInfoResponse;

class BalanceResponseListener implements IServiceListener {

    final BalanceRequester requester;

    BalanceResponseListener(BalanceRequester balanceRequester) {
        this.requester = balanceRequester;
    }

    @Override
    public void finishProgressDialog() {
    }

    @Override
    public void onPostExeute(BaseResponse response) {
        // Error code 106 still carries the user's balance data.
        if ((response.getErrorCode() == 0)
                || (response.getErrorCode() == 106)) {
            GameStats.trackError("mobile_check_balance", "ok",
                    null);
            UserInfoResponse userInfoResponse = (UserInfoResponse) response;
            // A negative balance skips every copy and redraw below, so the view keeps its previous
            // values, yet the callback at the end still runs.
            if (userInfoResponse.getBalance() >= 0) {
                PayContext.getInstance().setCpOrderId(
                        userInfoResponse.getUserID());
                this.requester.fetcher.view.userId = userInfoResponse.getUserID();
                PayContext.getInstance().setStatus(
                        userInfoResponse.getVip());
                this.requester.fetcher.view.vip = userInfoResponse.getVip();
                PayContext.getInstance().setPayMode(
                        userInfoResponse.getBalance());
                this.requester.fetcher.view.balance = userInfoResponse.getBalance();
                PayContext.getInstance().setFeeId(
                        (int) userInfoResponse.getCashBalance());
                this.requester.fetcher.view.cashBalance = (int) userInfoResponse.getCashBalance();
                PayContext.getInstance().setLocalVersion(
                        (int) userInfoResponse.getCashCost());
                this.requester.fetcher.view.cashCost = (int) userInfoResponse.getCashCost();
                PayContext.getInstance().setPluginVersion(
                        (int) userInfoResponse.getFinalPrice());
                this.requester.fetcher.view.finalPrice = (int) userInfoResponse.getFinalPrice();
                PayContext.getInstance().setCpPrivate(
                        userInfoResponse.getRealauthName());
                this.requester.fetcher.view.realauthName = userInfoResponse.getRealauthName();
                PayContext.getInstance().setNotifyUrl(
                        userInfoResponse.getRealauthId());
                this.requester.fetcher.view.realauthId = userInfoResponse.getRealauthId();
                PayContext.getInstance().setProName(
                        userInfoResponse.getGuiding());
                this.requester.fetcher.view.guiding = userInfoResponse.getGuiding();
                PayContext.getInstance().setProName(
                        userInfoResponse.getOverlimit() + "");

                PayContext.getInstance().setCashierVer(
                        userInfoResponse.getIsVerified());
                this.requester.fetcher.view.isVerified = userInfoResponse.getIsVerified();
                PayContext.getInstance().setRsaVer(
                        userInfoResponse.getRealNameTip());
                this.requester.fetcher.view.realNameTip = userInfoResponse.getRealNameTip();

                PayContext.getInstance().setShowRealAuth(
                        userInfoResponse.getShowRealAuth());
                // Both click listeners branch on overLimit, which takes the response's
                // show-real-auth value here; a non-zero value sends any click to the over-limit
                // screen.
                this.requester.fetcher.view.overLimit = userInfoResponse.getShowRealAuth();
                this.requester.fetcher.view.showNameId = userInfoResponse.getShowNameId();
                // The fields are stored even when the activity is finishing, but its views are
                // left untouched then.
                if (!this.requester.fetcher.view.state.payActivity.isFinishing()) {
                    // The redraw renders the account, price, pay channel and discount rows from
                    // the fields just set.
                    this.requester.fetcher.view.updateUserInfo();
                    this.requester.fetcher.view.updatePriceText();
                    this.requester.fetcher.view.selectPayChannel();
                    this.requester.fetcher.view.updateDiscountViews();
                }
            }
        } else {
            GameStats.trackError("mobile_check_balance", "fail",
                    null);
        }
        // The callback gets 0 on success, failure and negative balance alike, so it signals
        // completion, not outcome.
        if (this.requester.fetcher.callBack != null) {
            this.requester.fetcher.callBack.onCallBack(0);
        }
    }

    @Override
    public void onPreExecute() {
    }
}
