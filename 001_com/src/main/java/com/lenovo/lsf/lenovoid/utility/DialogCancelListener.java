/*
 * Cancel handler for the shared dialog that only reports onFailure, because the dialog is already
 * being cancelled; a null callback is ignored.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener{
	public final ResultCallback callback;
	
	public DialogCancelListener(ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (callback != null) {
			callback.onFailure();
		}
	}
}
