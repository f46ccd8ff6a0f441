/*
 * Treats the back key as a dismissal: it reports onDismiss, closes the shared dialog and consumes
 * the key, while every other key passes through.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener{
	public final ResultCallback callback;
	
	public DialogKeyListener(ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (callback != null) {
				callback.onDismiss();
			}
			DialogUtil.dismissDialog();
			return true;
		}
		return false;
	}
}
