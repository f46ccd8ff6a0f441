/*
 * Stores the text typed into the name edit dialog on the over-limit activity and sets nameFlag. If
 * isRealAuthReady then reports true, the real-name request is sent with the activity's
 * requestToken. Otherwise enterName is called again with nameDialog.
 */
package com.lenovo.pay.mobile.activity;

import android.util.Log;
import android.view.View;

import com.lenovo.pay.analytics.ExitEventNames;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.dialog.DialogClickListener;
import com.lenovo.pay.mobile.ui.EditDialog;

class EnterNameDialogListener extends DialogClickListener{

	final PayOverLimitActivity activity;
	final EditDialog dialog;
	EnterNameDialogListener(PayOverLimitActivity payoverlimitactivity, EditDialog editdialog) {
		super();
		activity = payoverlimitactivity;
		dialog = editdialog;
	}
	@Override
	public void onDlgClick(View v) {
		GameStats.trackPayment(ExitEventNames.modifyRealauthNameConfirmExit, null);
		activity.enteredName = dialog.getInput();
		// The flag must be set before the readiness check that follows it.
		activity.nameFlag = true;
		if(activity.isRealAuthReady() ){
			activity.doRealAuth(activity.requestToken);
		}else{
			Log.i("test", "enterName=="+activity.enteredName);
			activity.enterName(activity.nameDialog);
		}
	}
	
	
	
}
