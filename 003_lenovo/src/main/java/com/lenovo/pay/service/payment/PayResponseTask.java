/*
 * Handles the pay-request reply posted by PayRequester.sendPayment. After finishProgressDialog, a
 * zero code stores the new balances in PayContext and notifies the caller. Otherwise it branches
 * on the code. Code 2 rechecks login, and 11 shows a progress message and logs in again. Codes
 * 331, 220 and 9, like any other code, show a non-cancelable dialog whose close listener cancels
 * or finishes the payment. Recovery steps go to small helper classes that keep this task as owner
 * to reach its activity and controller.
 */
package com.lenovo.pay.service.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.activity.CashierPayController;
import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.ui.MessageDialog;
import com.lenovo.pay.mobile.ui.ProcessDialog;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.service.ProgressDialogListener;
import com.lenovo.pay.service.LoginHelper;
import com.lenovo.pay.service.message.parameter.PayContext;
import com.lenovo.pay.service.message.response.BaseResponse;
import com.lenovo.pay.service.message.response.PayResponse;

class PayResponseTask extends ProgressDialogListener {

    final ICallBack callback;
    final PayRequester requester;
    final Activity activity;
    final CashierPayController payActivity;

    PayResponseTask(PayRequester requester, Activity progressActivity, int messageId, ICallBack callback,
            Activity activity, CashierPayController payActivity) {
        super(progressActivity, messageId);
        this.requester = requester;
        this.callback = callback;
        this.activity = activity;
        this.payActivity = payActivity;
    }

    public void onPostExeute(BaseResponse data) {
        try {
            finishProgressDialog();

            // On success the balances are updated and the caller notified; a refusal (106: the
            // balance is short) shows its message below.
            if (data.getErrorCode() == 0) {
                PayResponse payResponse = (PayResponse) data;
                // payMode takes the response balance and feeId the cash balance, narrowed to int
                // by the cast; BalanceCheckRunnable and launchChargeActivity read these fields
                // later.
                PayContext.getInstance().setPayMode(payResponse.getBalance());
                PayContext.getInstance().setFeeId((int) payResponse.getCashBalance());
                callback.onCallBack(payResponse);
            } else {

                if (data.getErrorCode() == 2) {
                    // Code 2: an offline user is told the account expired, and closing that dialog
                    // starts a quick login; an online user gets an st without a forced refresh.
                    LOGIN_STATUS loginStatus = LenovoIDApi.getStatus(activity);
                    if (loginStatus != LOGIN_STATUS.ONLINE) {
                        new MessageDialog(activity)
                                .setMessage(activity.getResources().getString(
                                        ResourceProxy.getString(activity,
                                                "com_lenovo_pay_error_account_expired_text")))
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setCloseListener(new ReloginClickListener(this)).show();
                    } else {
                        String stData = LenovoIDApi.getStData(activity, "cashier.lenovomm.com", false);
                        // The stored auth name is replaced even when the result is empty or null.
                        PayContext.getInstance().setAuthName(stData);
                        if (!TextUtils.isEmpty(stData)) {
                            // BalancingRetryCallback dismisses this progress message once the
                            // retried payment reports back.
                            ProcessDialog.show(
                                    activity,
                                    ResourceProxy.getString(activity, "com_lenovo_pay_balancing_text"));
                            payActivity.payWithCallback(new BalancingRetryCallback(this));
                        } else {
                            // With no st to retry with, the payment is cancelled.
                            payActivity.cancelPay();
                        }
                    }
                } else if (data.getErrorCode() == 331) {
                    // Code 331 shows the server's own message; closing it through
                    // ResendPayListener cancels the payment.
                    GameStats.trackError("mobile_pay", "fail", data.getErrorCode() + "");
                    new MessageDialog(activity).setMessage(data.getErrorMsg()).setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setCloseListener(new ResendPayListener(this)).show();
                } else if (data.getErrorCode() == 220) {
                    // Code 220 falls back to a local finish text when the server sent no message,
                    // and closing the dialog reports success.
                    if (TextUtils.isEmpty(data.getErrorMsg())) {
                        data.setErrorMsg(activity.getResources().getString(
                                ResourceProxy.getString(activity,
                                        "com_lenovo_pay_finish_text")));
                    }
                    new MessageDialog(activity).setMessage(data.getErrorMsg()).setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setCloseListener(new FinishPayListener(this)).show();
                } else if (data.getErrorCode() == 9) {
                	GameStats.trackError("mobile_pay", "fail", data.getErrorCode() + "");
                    // An empty server message is replaced with the network-failure text; closing
                    // the dialog cancels the payment.
                    if(TextUtils.isEmpty(data.getErrorMsg())) 
                    {
                    	data.setErrorMsg(activity.getResources().getString(
                        	   ResourceProxy.getString(activity,
                        	   "com_lenovo_pay_error_network_failed_text")));
                    }
                    new MessageDialog(activity).setMessage(data.getErrorMsg()).setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setCloseListener(new NetworkErrorListener(this)).show();
                }else if (data.getErrorCode() == 11) {
                	GameStats.trackError("mobile_pay", "fail", data.getErrorCode() + "");
                    // Code 11 shows a goods-expired progress message and logs in again with a new
                    // LoginHelper; AccountCallbackRetry dismisses it and pays again when its flag
                    // is 0.
                    ProcessDialog.show(
                            activity,
                            ResourceProxy.getString(activity, "com_lenovo_pay_error_goods_expired_text"));
                    LoginHelper loginHelper  = new LoginHelper(activity);
                    loginHelper.login(activity, payActivity.getAppId(), false, new AccountCallbackRetry(this));
                } else {
                	// For any other code the stat records the message rather than the code; the
                	// dialog then shows that message, or the network-failure text, and cancels on
                	// close.
                	GameStats.trackError("mobile_pay", "fail", data.getErrorMsg());
                	if(TextUtils.isEmpty(data.getErrorMsg())) 
                	{
                		data.setErrorMsg( activity.getResources().getString(
                        	ResourceProxy.getString(activity,
                        	"com_lenovo_pay_error_network_failed_text")));
                	}
                    new MessageDialog(activity).setMessage(data.getErrorMsg()).setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setCloseListener(new CancelPayListener(this)).show();
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and not rethrown.
            e.printStackTrace();
        }
    }
}
