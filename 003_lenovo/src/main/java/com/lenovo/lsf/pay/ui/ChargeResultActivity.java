/*
 * Shows the outcome of a recharge: the charge_result extra selects a success or failure layout,
 * and setupResultButtons wires that layout's buttons. On success a Timer runs a task every five
 * seconds, and goToCenter and onDestroy both cancel it.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

import java.util.Timer;

public class ChargeResultActivity extends BaseActivity {
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		int layoutResId;
		Log.d("ChargeResultActivity", "ChargeResultActivity onCreate");

		chargeResult = getIntent().getIntExtra("charge_result", 0);
		// A missing extra defaults to 0, which is treated as success; any other value shows the
		// failure layout.
		if (chargeResult == 0) {
			layoutResId = ResourceUtil.getLayoutId(activityContext,
					"com_lenovo_lsf_pay_activity_charge_result_success");
		} else {
			layoutResId = ResourceUtil.getLayoutId(activityContext, "com_lenovo_lsf_pay_activity_charge_result_failed");
		}
		setContentView(layoutResId);

		// Buttons are looked up only after setContentView, because their ids live in the chosen
		// layout.
		setupResultButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (resultTimer != null) {
			resultTimer.cancel();
			resultTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public String getTitleText() {
		int stringId = ResourceUtil.getStringId(activityContext, "com_lenovo_lsf_pay_charge_result");
		return getString(stringId);
	}

	private void setupResultButtons() {
		if (chargeResult == 0) {
			Button chargeBtn = (Button)findViewById(ResourceUtil.getIdId(activityContext, "btn_result1"));
			chargeBtn.setOnClickListener(new ChargeResultClickListener(this));
			resultTimer = new Timer();
			// The first run comes after 5000 ms and then every 5000 ms on the Timer's own
			// background thread, until cancelled.
			resultTimer.schedule(new ChargeResultTimerTask(this), 5000, 5000);
		} else {
			Button continueButton = (Button)findViewById(ResourceUtil.getIdId(activityContext, "btn_continue"));
			continueButton.setOnClickListener(new ChargeResultCloseListener(this));
			Button returnButton = (Button)findViewById(ResourceUtil.getIdId(activityContext, "btn_return"));
			returnButton.setOnClickListener(new ChargeResultRetryListener(this));
		}
	}

	final void goToCenter() {
		if (resultTimer != null) {
			resultTimer.cancel();
			resultTimer = null;
		}
		Intent intent = new Intent(this, VBCenterActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing VBCenterActivity in the task and
		// finishes the activities above it, including this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private Context activityContext;

	private int chargeResult = 0;

	private Timer resultTimer;
}
