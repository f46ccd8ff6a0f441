/*
 * Button handler for ChargeTask's network-error dialog shown when there is no server text;
 * onButtonClick is empty.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

class NoopClickListener extends DialogButtonListener {
	final ChargeTask owner;

	NoopClickListener(ChargeTask chargeTask) {
		this.owner = chargeTask;
	}

	@Override
	public void onButtonClick(View sender) {
	}
}
