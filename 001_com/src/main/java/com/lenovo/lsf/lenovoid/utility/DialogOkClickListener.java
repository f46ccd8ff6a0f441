/*
 * OK button handler: under DialogUtil's class lock it closes the shared dialog unless that dialog
 * is persistent, then reports onSuccess outside the lock.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.view.View;

public final class DialogOkClickListener implements View.OnClickListener{
	public final ResultCallback callback;
	
	public DialogOkClickListener(ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		synchronized (DialogUtil.class) {
			if (!DialogUtil.isPersistent()) {
				DialogUtil.dismissDialog();
			}
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
