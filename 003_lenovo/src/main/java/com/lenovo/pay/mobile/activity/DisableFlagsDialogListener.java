/*
 * Records a cancel event and clears nameFlag and idFlag on the over-limit activity. It acts the
 * same as ClearFlagsDialogListener; only the order of the two assignments differs, which has no
 * effect.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

import com.lenovo.pay.analytics.ExitEventNames;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.dialog.DialogClickListener;

class DisableFlagsDialogListener extends DialogClickListener {
	final PayOverLimitActivity activity;
	DisableFlagsDialogListener(PayOverLimitActivity payoverlimitactivity) {
		super();
		activity = payoverlimitactivity;
	}

	@Override
	public void onDlgClick(View mydialog) {
		GameStats.trackPayment(ExitEventNames.modifyRealauthNameCancelExit, null);
		activity.nameFlag = false;
		activity.idFlag = false;
	}
	
	
	
}
