/*
 * Button handler for CardChargeTask's network-error dialog; its onButtonClick is empty, so
 * pressing it runs no task code.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

class CardNoopClickListener extends DialogButtonListener {
	final CardChargeTask owner;

	CardNoopClickListener(CardChargeTask chargeTask) {
		this.owner = chargeTask;
	}

	@Override
	public void onButtonClick(View sender) {

	}
}
