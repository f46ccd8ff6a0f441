/*
 * Button handler for CardChargeTask's code-220 dialog; pressing it calls attach on the pay helper
 * with the task's client activity.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

class CardRetryClickListener extends DialogButtonListener {
	final CardChargeTask owner;

	CardRetryClickListener(CardChargeTask chargeTask) {
		this.owner = chargeTask;
	}

	@Override
	public void onButtonClick(View sender) {
		owner.payParams.attach(owner.activity);
	}
}
