/*
 * Button handler for ChargeTask's server-message dialog; its onButtonClick is empty and runs no
 * task code.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

class EmptyClickListener extends DialogButtonListener {
	final ChargeTask owner;

	EmptyClickListener(ChargeTask chargeTask) {
		this.owner = chargeTask;
	}

	@Override
	public void onButtonClick(View sender) {

	}
}
