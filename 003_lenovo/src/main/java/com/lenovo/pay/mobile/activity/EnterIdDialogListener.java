/*
 * Stores the text typed into the ID edit dialog on the over-limit activity and sets idFlag. If
 * isRealAuthReady then reports true, the real-name request is sent with the activity's
 * requestToken. Otherwise enterName is called again with idDialog.
 */
package com.lenovo.pay.mobile.activity;

import android.util.Log;
import android.view.View;

import com.lenovo.pay.analytics.ExitEventNames;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.dialog.DialogClickListener;
import com.lenovo.pay.mobile.ui.EditDialog;

class EnterIdDialogListener extends DialogClickListener{

	final PayOverLimitActivity activity;
	final EditDialog dialog;
	EnterIdDialogListener(PayOverLimitActivity payoverlimitactivity, EditDialog editdialog) {
		super();
		activity = payoverlimitactivity;
		dialog = editdialog;
	}
	@Override
	public void onDlgClick(View v) {
		GameStats.trackPayment(ExitEventNames.modifyRealauthNameConfirmExit, null);
		activity.enteredId = dialog.getInput();
		// The flag must be set before the readiness check that follows it.
		activity.idFlag = true;
		if(activity.isRealAuthReady() ){
			activity.doRealAuth(activity.requestToken);
		}else{
		Log.i("test", "enterId=="+activity.enteredId);
		activity.enterName(activity.idDialog);
		}
	}
	
	
	
}
