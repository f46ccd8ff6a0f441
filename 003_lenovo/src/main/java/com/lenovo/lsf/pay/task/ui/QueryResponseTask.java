/*
 * Handles each reply to a PayQueryFlow order query and drives retries through the flow's handler,
 * sharing retryCount, retryDelay and the activity with the flow. Codes -2, -1 and -99, and order
 * status 0, schedule message 1 after retryDelay while retryCount is above zero, lowering it by one
 * each time. Once retryCount reaches zero, a dialog is shown instead. Code 332 shows an exit
 * dialog, any other failure shows a toast, and other statuses go to the ResultCallback.
 */
package com.lenovo.lsf.pay.task.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.net.ProgressListener;
import com.lenovo.lsf.pay.response.BaseResponse2;
import com.lenovo.lsf.pay.response.OrderStatusResponse;
import com.lenovo.lsf.pay.ui.ConfirmDialog;
import com.lenovo.lsf.pay.ui.MessageDialog;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * Handling the response of query.
 */
class QueryResponseTask extends ProgressListener {
	final ResultCallback callback;
	final PayQueryFlow flow;

	QueryResponseTask(PayQueryFlow flow, Activity activity, String message,
			ResultCallback callback) {
		super(activity, message);
		this.flow = flow;
		this.callback = callback;
	}

	/**
	 * Passes a final order status to the callback and queries again while
	 * the order is pending or the query failed.
	 */
	@Override
	public void onResponse(BaseResponse2 response) {
		int result;
		if (response == null
				|| response.getResultCode() != 0) {
			// Code 332 is cast to OrderStatusResponse to read its message; the exit button resets
			// the pay helper.
			if (response != null
					&& response.getResultCode() == 332) {
				String errorMsg = ((OrderStatusResponse) response).getErrorMsg();
				MessageDialog dialog = new MessageDialog(flow.activity);
				dialog.setMessage(errorMsg).setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setSureButton(new QueryExitClickListener(this)).show();
			} else if (response != null
					&& (response.getResultCode() == -2
					|| response.getResultCode() == -1
					|| response.getResultCode() == -99)) {
				// With maxRetries 3 and retryDelay 2000 ms, a steady -1 gives queries at about 0,
				// 2, 4 and 6 seconds plus response times, and this dialog appears on the fourth
				// failure.
				if (this.flow.retryCount <= 0) {
					ConfirmDialog dialog = new ConfirmDialog(this.flow.activity);
					dialog.setMessage(
							this.flow.activity
									.getResources()
									.getString(
											ResourceUtil.getStringId(
													this.flow.context,
													"com_lenovo_lsf_pay_query_waiting_to_account_text")))
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setSureButton(
									this.flow.activity.getResources().getString(
											ResourceUtil.getStringId(this.flow.context,
													"com_lenovo_lsf_pay_query_now_text")),
									new QueryNowClickListener(this))
							.setCancelButton(
									this.flow.activity.getResources().getString(
											ResourceUtil.getStringId(this.flow.context,
													"com_lenovo_lsf_pay_query_wait_text")),
									new QueryCancelClickListener(this)).show();
				} else {
					this.flow.retryCount--;
					this.flow.handler.sendEmptyMessageDelayed(1,
							this.flow.retryDelay);
				}
			} else {
				// Any other failure, including a null response, ends the query with a toast; no
				// retry is scheduled.
				dismiss();
				if (response == null
						|| TextUtils.isEmpty(response.getErrorMsg())) {
					Toast.makeText(
							this.flow.activity,
							this.flow.activity.getResources().getString(
									ResourceUtil.getStringId(this.flow.context,
											"com_lenovo_lsf_pay_network_unconnent")),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this.flow.activity,
							response.getErrorMsg(), Toast.LENGTH_SHORT).show();

				}
			}

		} else {

			result = ((OrderStatusResponse) response).getOrderStatus();
			// Status 1 stores the balance in PayConfig's environment, where the balance is kept,
			// before the callback gets the status.
			if (result == 1) {
				dismiss();
				PayConfig.getInstance().setEnvironment(
						((OrderStatusResponse) response).getBalance());
				callback.onResult(result);
			} else if (result == 0) {
				// Pending status 0 uses the same retryCount as failed queries, so failures and
				// pending replies together share one budget of three retries.
				if (this.flow.retryCount <= 0) {
					// Unlike the failure dialog, this one offers only a wait button, which calls
					// dismiss; no further query is scheduled.
					MessageDialog dialog = new MessageDialog(this.flow.activity);
					dialog.setMessage(
							this.flow.activity
									.getResources()
									.getString(
											ResourceUtil.getStringId(
													this.flow.context,
													"com_lenovo_lsf_pay_query_waiting_to_account_text")))
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setSureButton(
									this.flow.activity.getResources().getString(
											ResourceUtil.getStringId(this.flow.context,
													"com_lenovo_lsf_pay_query_wait_text")),
									new QueryWaitClickListener(this)).show();
				} else {

					this.flow.retryCount--;
					this.flow.handler.sendEmptyMessageDelayed(1,
							this.flow.retryDelay);

				}
			} else {

				// Any status other than 0 or 1 goes to the callback unchanged before dismiss runs,
				// the reverse of the status-1 order.
				callback.onResult(result);
				dismiss();
			}
		}
	}
}
