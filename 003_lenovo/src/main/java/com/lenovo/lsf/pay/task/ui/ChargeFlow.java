package com.lenovo.lsf.pay.task.ui;

import android.app.Activity;
import android.content.Context;

import com.lenovo.lsf.pay.net.TransactionService;
import com.lenovo.lsf.pay.request.AppInfoRequest;
import com.lenovo.lsf.pay.request.CardPayRequest;
import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.request.VersionRequest;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * Submits pay requests and hands their responses to progress tasks.
 */
public class ChargeFlow {

	Context context;

	/**
	 * Submits a pay request.
	 * 
	 * @param activity
	 *            Activity instance.
	 * @param request
	 *            Pay request instance.
	 * @param callback
	 *            Result callback.
	 */
	public void startPay(PayActivityHelper payParams, Activity activity,
			PayRequest request, ResultCallback callback) {
		// Stored so the response tasks can resolve resources through owner.context after this call
		// returns.
		context = activity;
		// The activity is passed both as the progress host and as the client the task keeps for
		// its dialogs.
		TransactionService.getInstance().chargeForSdk(
				activity,
				request,
				new ChargeTask(this, activity, activity.getResources()
						.getString(
								ResourceUtil.getStringId(context,
										"com_lenovo_lsf_pay_pay_processing_text")),
						callback, activity, payParams, request));
	}

	/**
	 * Submits a card pay request.
	 * 
	 * @param activity
	 *            Activity instance.
	 * @param request
	 *            Card pay request instance.
	 * @param callback
	 *            Result callback.
	 */
	public void startCardPay(PayActivityHelper payParams, Activity activity,
			CardPayRequest request, ResultCallback callback) {
		context = activity;
		TransactionService.getInstance().chargeForSdk(
				activity,
				request,
				new CardChargeTask(this, activity, activity.getResources()
						.getString(
								ResourceUtil.getStringId(context,
										"com_lenovo_lsf_pay_pay_processing_text")),
						callback, activity, payParams, request));
	}

	/**
	 * Submits an app info request; the response is handled by SimpleChargeTask, which passes a
	 * sign response to the callback.
	 */
	public void startWebPay(PayActivityHelper payParams, Activity activity,
			AppInfoRequest request, ResultCallback callback) {
		context = activity;
		String message = activity.getResources().getString(
				ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_pay_processing_text"));
		TransactionService.getInstance().queryStPressure(activity, request,
				new SimpleChargeTask(this, activity, message, callback));

	}

	/**
	 * Submits a version request.
	 * 
	 * @param activity
	 *            Activity instance.
	 * @param request
	 *            Version request instance.
	 * @param callback
	 *            Result callback.
	 */
	public void startAccountPay(PayActivityHelper payParams,
			Activity activity, VersionRequest request, ResultCallback callback) {
		// The response is handled by QueryTask, which always calls the callback, with result code
		// -1 when the response cannot be used.
		context = activity;
		String message = activity.getResources().getString(
				ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_pay_processing_text"));
		TransactionService.getInstance().queryUserContract(activity, request,
				new QueryTask(this, activity, message, callback));

	}

}
