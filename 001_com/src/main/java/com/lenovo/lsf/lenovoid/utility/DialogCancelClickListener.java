/*
 * Click handler for the cancel button: it closes the shared DialogUtil dialog, then reports
 * onFailure if a callback was given.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.view.View;

public final class DialogCancelClickListener implements View.OnClickListener{
	public final ResultCallback callback;
	
	public DialogCancelClickListener(ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		DialogUtil.dismissDialog();
		if (callback != null) {
			callback.onFailure();
		}
	}
}
