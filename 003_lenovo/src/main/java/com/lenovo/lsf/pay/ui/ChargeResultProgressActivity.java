/*
 * Waits for a recharge to be confirmed by polling the order status. onCreate reads the charge
 * details from the intent, and initViews fills the page and sends the first query. Each later
 * onPollTick either sends another query or, after enough ticks, gives up and shows the
 * manual-check views through showManualCheck. openResultPage leads to the success screen. Both
 * outcomes are reported to LenovoAnalytics only for charge channels 10 and 27.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.net.ProgressListener;
import com.lenovo.lsf.pay.net.TransactionService;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.request.PayResultRequest;
import com.lenovo.lsf.pay.ui2.MoneyUtil;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

public class ChargeResultProgressActivity extends BaseActivity {
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		int layoutResId;
		layoutResId = ResourceUtil.getLayoutId(activityContext, "com_lenovo_lsf_pay_activity_charge_result_progress");
		setContentView(layoutResId);
		chargeAmount = getIntent().getIntExtra("charge_amount", 0);
		transId = getIntent().getStringExtra("charge_transid");
		// An absent channel defaults to -100, which matches neither 10 nor 27, so no analytics are
		// sent for it.
		chargeChannel = getIntent().getIntExtra("charge_channel", -100);
		szfCardType = getIntent().getStringExtra("charge_szf_cardtype");
		openAppId = getIntent().getStringExtra("charge_openappid");
		if (chargeAmount == 0 || TextUtils.isEmpty(transId)) {
			finish();
		}
		// The store is created before initViews because the amount formatting there and
		// showManualCheck both read from it.
		resultHelper = new PreferenceStore(this);

		initViews();
		chargeFromSdk = getIntent().getIntExtra("charge_from_sdk", -1);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels the poll timer if one was assigned, so it does not outlive the activity.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public String getTitleText() {
		int stringId = ResourceUtil.getStringId(activityContext, "com_lenovo_lsf_pay_charge_result");
		return getString(stringId);
	}

	private void initViews() {
		autoReturnButton = (Button)findViewById(ResourceUtil.getIdId(activityContext, "btn_auto_return"));
		continueButton = (Button)findViewById(ResourceUtil.getIdId(activityContext, "btn_continue"));
		continueButton.setOnClickListener(new ChargeResultProgressClickListener(this));

		notAccountView = (TextView)findViewById(ResourceUtil.getIdId(activityContext, "result_not_account"));
		kefuView = (TextView)findViewById(ResourceUtil.getIdId(activityContext, "result_kefu"));
		descriptionView = (TextView)findViewById(ResourceUtil.getIdId(activityContext, "result_description_tv"));
		chargingDescView = (TextView)findViewById(ResourceUtil.getIdId(activityContext, "result_charging_description"));

		String amountText = MoneyUtil.formatYingyongdou(resultHelper, chargeAmount);
		String chargingDesc = String.format(getString(ResourceUtil.getStringId(activityContext, "com_lenovo_lsf_pay_result_charging_desc")), amountText);
		chargingDescView.setText(chargingDesc);
		autoReturnText = getString(ResourceUtil.getStringId(activityContext,
				"com_lenovo_lsf_pay_charge_progress_auto_return"));

		// The first status query is sent as soon as the views exist; later ones come from
		// onPollTick.
		queryChargeResult();
	}

	final void exitActivity() {
		finish();
	}

	final void onPollTick() {
		// pollCount starts at 1. The tick with count 1 turns the description red with a
		// not-arrived message. Ticks with counts 1 to 4 each send another query. The tick that
		// finds 5 shows manual check and stops. Together with the first query from initViews, that
		// makes five queries in all.
		if (pollCount == 1) {
			descriptionView.setTextColor(Color.parseColor("#e51c23"));
			descriptionView.setText(ResourceUtil.getStringId(activityContext,
					"com_lenovo_lsf_pay_charge_progress_30s_no_arrive"));
		} else if (pollCount >= 5) {
			showManualCheck();
			return;
		}

		pollCount++;
		queryChargeResult();
	}

	private void queryChargeResult() {
		// A new request and query callback are built for every query, and the pay result is set to
		// an empty string.
		prepareQuery(transId, "", new ChargeResultProgressCallback(this));
		TransactionService.getInstance().queryOrder(this, queryRequest, queryTask);
	}

	// The result listener argument is not used; results are handled by the query task.
	private void prepareQuery(String transId, String price, ResultCallback mResultListener) {
		queryRequest = new PayResultRequest();
		queryRequest.setTransId(transId);
		queryRequest.setPayResult(price);

		queryTask = new ChargeResultProgressQueryCallback(this, this, getResources().getString(
				ResourceUtil.getStringId(activityContext, "com_lenovo_lsf_pay_query_waiting_text")));
	}

	final void showManualCheck() {
		// Giving up is reported as a failure before the views change.
		reportQueryFailed();
		autoReturnButton.setVisibility(View.GONE);
		String serviceInfo = resultHelper.getString("service_info", "");
		// The customer service line is shown only when a non-empty service_info value is stored.
		if (!TextUtils.isEmpty(serviceInfo)) {
			kefuView.setText(serviceInfo);
			kefuView.setVisibility(View.VISIBLE);
		}
		continueButton.setVisibility(View.VISIBLE);
		notAccountView.setVisibility(View.VISIBLE);
	}

	private void reportQueryFailed() {
		// Channels 10 and 27 log the same result event with status 0 and differ only in the
		// failure key; other channels log nothing.
		if (chargeChannel == 10) {
			LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", szfCardType, transId, null, openAppId);
			LenovoAnalytics.trackPayFailure("lenovoid_charge", "phonecard_charge_error", transId, "",
					"query charge result failed");
		} else if (chargeChannel == 27) {
			LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", szfCardType, transId, null, openAppId);
			LenovoAnalytics.trackPayFailure("lenovoid_charge", "gameccard_charge_error", transId, "",
					"query charge result failed");
		}
	}

	final void openResultPage() {
		reportRechargeConfirmed();
		Intent intent = new Intent(this, ChargeResultActivity.class);
		// charge_result 0 makes ChargeResultActivity show its success layout and start its
		// five-second timer; this activity is not finished here.
		intent.putExtra("charge_result", 0);
		startActivity(intent);
	}

	final void reportRechargeConfirmed() {
		// Both tracked channels send the same event with status 1.
		if (chargeChannel == 10) {
			LenovoAnalytics.trackPayResult("recharge_click_recharge", "1", szfCardType, transId, null, openAppId);
		} else if (chargeChannel == 27) {
			LenovoAnalytics.trackPayResult("recharge_click_recharge", "1", szfCardType, transId, null, openAppId);
		}
	}

	private Context activityContext;
	private int chargeChannel;
	private int chargeAmount;

	/**
	 * Counts poll ticks from 1; onPollTick gives up once it reaches 5.
	 */
	private int pollCount = 1;

	/**
	 * Fields without private can be reached from other classes in this package.
	 */
	ChargeResultCountdownTimer pollTimer;

	Button autoReturnButton;
	private Button continueButton;
	private TextView notAccountView;
	private TextView kefuView;
	private TextView descriptionView;

	private TextView chargingDescView;
	private String szfCardType;
	private String openAppId;
	String autoReturnText;
	private String transId;

	private PayResultRequest queryRequest;
	private PreferenceStore resultHelper;
	private ProgressListener queryTask;
	int chargeFromSdk;

}
