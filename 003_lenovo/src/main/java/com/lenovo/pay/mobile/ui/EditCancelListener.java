/*
 * Default cancel-button listener for EditDialog; it does nothing on click itself and only passes
 * the dialog to DialogClickListener.
 */
package com.lenovo.pay.mobile.ui;

import android.app.Dialog;
import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

class EditCancelListener extends DialogClickListener {
	final EditDialog owner;

	EditCancelListener(EditDialog owner, Dialog dialog) {
		super(dialog);
		this.owner = owner;
	}

	@Override
	public void onDlgClick(View view) {}
}
