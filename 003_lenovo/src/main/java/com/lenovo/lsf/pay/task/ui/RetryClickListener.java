/*
 * Button handler for ChargeTask's code-220 dialog; pressing it calls attach on the pay helper with
 * the client activity.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

class RetryClickListener extends DialogButtonListener {
	final ChargeTask owner;

	RetryClickListener(ChargeTask chargeTask) {
		this.owner = chargeTask;
	}

	@Override
	public void onButtonClick(View sender) {
		owner.payParams.attach(owner.activity);
	}
}
