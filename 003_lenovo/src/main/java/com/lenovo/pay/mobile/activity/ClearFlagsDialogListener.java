/*
 * Dialog handler for the over-limit activity. It records a cancel event and resets both idFlag and
 * nameFlag, clearing whatever ID and name input the enter listeners had marked as given.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

import com.lenovo.pay.analytics.ExitEventNames;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.dialog.DialogClickListener;

class ClearFlagsDialogListener extends DialogClickListener {
	final PayOverLimitActivity activity;
	ClearFlagsDialogListener(PayOverLimitActivity payoverlimitactivity) {
		super();
		activity = payoverlimitactivity;
	}

	@Override
	public void onDlgClick(View dialog) {
		GameStats.trackPayment(ExitEventNames.modifyRealauthNameCancelExit, null);
		activity.idFlag = false;
		activity.nameFlag = false;
	}
	
	
}
