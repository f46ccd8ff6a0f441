/*
 * Button handler for ChargeTask's code-9 dialog; pressing it calls reset on the task's pay helper.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

class DismissClickListener extends DialogButtonListener {
	final ChargeTask owner;

	DismissClickListener(ChargeTask chargeTask) {
		this.owner = chargeTask;
	}

	@Override
	public void onButtonClick(View sender) {
		owner.payParams.reset();
	}
}
