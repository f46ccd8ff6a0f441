/*
 * Button handler for CardChargeTask's dialog that shows a server error message; pressing it calls
 * dismiss on the owning task.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

class CardReturnClickListener extends DialogButtonListener {
	final CardChargeTask owner;

	CardReturnClickListener(CardChargeTask chargeTask) {
		this.owner = chargeTask;
	}

	@Override
	public void onButtonClick(View sender) {
		owner.dismiss();
	}

}
