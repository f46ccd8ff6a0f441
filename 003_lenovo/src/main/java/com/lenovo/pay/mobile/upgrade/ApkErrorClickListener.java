/*
 * Close listener for the download-error dialog. No dialog is passed here; MessageDialog binds it
 * through setDialog.
 */
package com.lenovo.pay.mobile.upgrade;

import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

class ApkErrorClickListener extends DialogClickListener {
	final ApkUpgrader owner;

	ApkErrorClickListener(ApkUpgrader owner) {
		this.owner = owner;
	}

	@Override
	public void onDlgClick(View view) {
	}
}
