/*
 * Routes a payment task's server response once the task finishes, after first closing its progress
 * dialog. Codes 0 and 106 count as success: they copy both balances into the shared SessionParams
 * instance and pass the PayResponse to the caller's ICallBack. Every other code shows a
 * non-cancelable dialog, a toast, a balance query, a reload or a re-login, and most of these hand
 * a callback object built on this handler to the next step.
 */
package com.lenovo.pay.service.callback;

import android.app.Activity;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.analytics.PayAnalytics;
import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.activity.PayView;
import com.lenovo.pay.mobile.ui.AlertDialogBuilder;
import com.lenovo.pay.mobile.ui.ToastHelper;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.service.BaseTask;
import com.lenovo.pay.service.LenovoAccountManager;
import com.lenovo.pay.service.message.parameter.SessionParams;
import com.lenovo.pay.service.message.response.BaseResponse;
import com.lenovo.pay.service.message.response.PayResponse;

/**
 * Keeps the activity used for dialogs, resources and LenovoIDApi calls apart from the task
 * activity passed to BaseTask; the callback and pay view serve the success and retry branches.
 */
class PaymentResultHandler extends BaseTask {
	final Activity activity;
	final ICallBack callBack;
	final PayRequest payRequest;
	final PayView payView;

	PaymentResultHandler(PayRequest payRequest, Activity taskActivity, int taskType,
			ICallBack callBack, Activity activity, PayView payView) {
		super(taskActivity, taskType);
		this.payRequest = payRequest;
		this.callBack = callBack;
		this.activity = activity;
		this.payView = payView;
	}

	public void onPostExeute(BaseResponse res) {
		try {
			// The dialog is closed before branching, so it is gone whether a dialog, toast or
			// exception follows.
			this.finishProgressDialog();
			// The cast below assumes any 0 or 106 response is a PayResponse; otherwise the
			// ClassCastException lands in the catch and the callback is skipped.
			if (res.getErrorCode() == 0 || res.getErrorCode() == 106) {
				PayResponse response = (PayResponse) res;
				SessionParams.getInstance().setBalance(
						response.getBalance());
				SessionParams.getInstance().setCashBalance(
						(int)response.getCashBalance());
				this.callBack.onCallBack(response);
			} else if (res.getErrorCode() == 2) {
				// account session expired: re-login if offline, otherwise refresh the ST data and retry
				if (LenovoIDApi.getStatus(this.activity) != LOGIN_STATUS.ONLINE) {
					(new AlertDialogBuilder(this.activity)).setMessage(
							this.activity
									.getResources()
									.getString(
											ResourceProxy.getString(
													this.activity,
													"com_lenovo_pay_error_account_expired_text")))
							.setCancelable(false).setCanceledOnTouchOutside(false)
							.setOnConfirmListener(new AccountExpiredCallback(this)).show();
				} else {
					String stData = LenovoIDApi.getStData(this.activity,
							"cashier.lenovomm.com", false);
					// The ST data is stored even when empty, so the session holds the latest
					// lookup result; an empty value leads to a re-login instead of a balance
					// query.
					SessionParams.getInstance().setStData(stData);
					if (!TextUtils.isEmpty(stData)) {
                        ToastHelper.show(this.activity, ResourceProxy.getString(this.activity,
                                "com_lenovo_pay_balancing_text"));
						this.payView.queryBalance(new BalancingCallback(this));
					} else {
						this.payView.reLogin();
					}
				}
			} else if (res.getErrorCode() == 331) {

                PayAnalytics.onEvent("mobile_pay", "fail", res.getErrorCode() + "");

				(new AlertDialogBuilder(this.activity)).setMessage(res.getErrorMsg()).setCancelable(false)
						.setCanceledOnTouchOutside(false).setOnConfirmListener(new MobilePayFailCallback(this))
						.show();
			} else if (res.getErrorCode() == 220) {
				// The finish text from resources is used only when the server sent no message.
				if (TextUtils.isEmpty(res.getErrorMsg())) {
					res.setErrorMsg(this.activity
							.getResources()
							.getString(
									ResourceProxy
											.getString(
													this.activity,
													"com_lenovo_pay_finish_text")));
				}

				(new AlertDialogBuilder(this.activity)).setMessage(res.getErrorMsg()).setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setOnConfirmListener(new FinishCallback(this)).show();
			} else if (res.getErrorCode() == 9) {

                PayAnalytics.onEvent("mobile_pay", "fail", res.getErrorCode() + "");
				if (TextUtils.isEmpty(res.getErrorMsg())) {
					res.setErrorMsg(this.activity
							.getResources()
							.getString(
									ResourceProxy
											.getString(
													this.activity,
													"com_lenovo_pay_error_network_failed_text")));
				}

				(new AlertDialogBuilder(this.activity)).setMessage(res.getErrorMsg()).setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setOnConfirmListener(new NetworkErrorCallback(this)).show();
			} else if (res.getErrorCode() == 11) {
				// goods expired: notify and reload the payment data
				PayAnalytics.onEvent("mobile_pay", "fail", res.getErrorCode() + "");
                // The toast comes before the reload starts, and the reload reuses the pay view's
                // current params with a GoodsExpiredCallback built on this handler.
                ToastHelper.show(this.activity, ResourceProxy.getString(this.activity,
                        "com_lenovo_pay_error_goods_expired_text"));

				LenovoAccountManager accountManager = new LenovoAccountManager(
						this.activity);
				accountManager.reload(this.activity, this.payView
						.getPayParams(), false, new GoodsExpiredCallback(
						this));
			} else {

                // Unlike the other failure branches, this event records the message rather than
                // the code, and it is recorded before the empty-message default is filled in.
                PayAnalytics.onEvent("mobile_pay", "fail", res.getErrorMsg());
				if (TextUtils.isEmpty(res.getErrorMsg())) {
					res.setErrorMsg(this.activity
							.getResources()
							.getString(
									ResourceProxy
											.getString(
													this.activity,
													"com_lenovo_pay_error_network_failed_text")));
				}

				(new AlertDialogBuilder(this.activity)).setMessage(res.getErrorMsg()).setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setOnConfirmListener(new DefaultErrorCallback(this)).show();
			}
		} catch (Exception e) {
			// Any exception, including one from a null response, is only printed, so no dialog or
			// callback follows.
			e.printStackTrace();
		}

	}
}
