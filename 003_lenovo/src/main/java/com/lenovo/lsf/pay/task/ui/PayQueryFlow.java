package com.lenovo.lsf.pay.task.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.lenovo.lsf.pay.net.ProgressListener;
import com.lenovo.lsf.pay.net.TransactionService;
import com.lenovo.lsf.pay.request.PayResultRequest;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * Pay result query: makes the query request and, while the result is
 * pending or the query fails, waits for a while and queries again.
 */
public class PayQueryFlow {

	/**
	 * The delay is in milliseconds: 2 * 1000 gives 2 seconds between queries.
	 */
	int retryDelay;
	/**
	 * Counts down from maxRetries; after 3 retries the user is asked whether to query again.
	 */
	int retryCount;
	int maxRetries;
	PayResultRequest queryRequest;
	ProgressListener queryTask;
	Context context;
	PayActivityHelper payParams;
	Activity activity;
	private PreferenceStore loadingDialog;
	/**
	 * Once set, submitTask stops sending queries, including retries already scheduled on the
	 * handler.
	 */
	private boolean cancelled = false;

	/**
	 * Init query flow.
	 * 
	 * @param pay
	 *            The pay object.
	 * @param activity
	 *            The host activity.
	 */
	public PayQueryFlow(PayActivityHelper pay, Activity activity) {
		this.payParams = pay;
		this.activity = activity;
		this.context = activity;
		this.loadingDialog = new PreferenceStore(this.activity);
		this.retryDelay = 2 * 1000;
		this.maxRetries = 3;
		this.retryCount = this.maxRetries;
	}

	/**
	 * Submits the query unless the flow is cancelled.
	 * 
	 * @param request
	 *            Charge result request.
	 * @param task
	 *            Callback task.
	 */
	final void submitTask(PayResultRequest request, ProgressListener task) {

		if (!this.cancelled) {
			TransactionService.getInstance().queryOrder(activity, request, task);
		}
	}

	/**
	 * Retries are scheduled as message 1 on this handler, so they run on the thread that created
	 * the flow.
	 */
	Handler handler = new QueryHandler(this);

	/**
	 * Start query the charge result.
	 * 
	 * @param transId
	 *            Transaction id.
	 * @param payResult
	 *            User pay result.
	 * @param callback
	 *            Response callback.
	 */
	public void startQuery(String transId, String payResult,
			ResultCallback callback) {
		// Each call replaces the request and task used by later retries; retryCount is not reset
		// here.
		this.queryRequest = new PayResultRequest();
		this.queryRequest.setTransId(transId);
		this.queryRequest.setPayResult(payResult);
		String message = this.activity.getResources().getString(
				ResourceUtil.getStringId(this.context,
						"com_lenovo_lsf_pay_query_waiting_text"));

		this.queryTask = new QueryResponseTask(this, this.activity, message,
				callback);
		// The first query goes through the handler too, so it follows the same path as delayed
		// retries.
		handler.sendEmptyMessage(1);
	}

}
