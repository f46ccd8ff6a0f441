/*
 * Default cancel-button listener for ConfirmDialog; its click body is empty, and it only passes
 * the dialog to DialogClickListener's constructor.
 */
package com.lenovo.pay.mobile.ui;

import android.app.Dialog;
import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

class ConfirmCancelListener extends DialogClickListener {
	final ConfirmDialog owner;

	ConfirmCancelListener(ConfirmDialog owner, Dialog dialog) {
		super(dialog);
		this.owner = owner;
	}

	@Override
	public void onDlgClick(View view) {}
}
