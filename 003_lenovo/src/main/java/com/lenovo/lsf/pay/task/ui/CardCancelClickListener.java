/*
 * Button handler for CardChargeTask's code-9 dialog; pressing it calls reset on the task's pay
 * helper.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

class CardCancelClickListener extends DialogButtonListener {
	final CardChargeTask owner;

	CardCancelClickListener(CardChargeTask chargeTask) {
		this.owner = chargeTask;
	}

	@Override
	public void onButtonClick(View sender) {
		owner.payParams.reset();
	}
}
