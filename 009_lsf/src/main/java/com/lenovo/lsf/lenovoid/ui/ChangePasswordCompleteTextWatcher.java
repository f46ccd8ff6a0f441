/*
 * Keeps the OK button of ChangePasswordCompleteActivity enabled only while the watched field holds
 * text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class ChangePasswordCompleteTextWatcher implements TextWatcher {
	final ChangePasswordCompleteActivity activity;

	ChangePasswordCompleteTextWatcher(ChangePasswordCompleteActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charSequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charSequence, int i, int j,
			int k) {
		// Comparing with "" ignoring case is just an emptiness test: any character, even a space,
		// enables the button with white text, and an empty field disables it and turns its text
		// #3c96e1.
		if (!"".equalsIgnoreCase(charSequence.toString())) {
			activity.okButton.setEnabled(true);
			activity.okButton.setTextColor(Color.parseColor("#ffffff"));
			return;
		} else {
			activity.okButton.setEnabled(false);
			activity.okButton.setTextColor(Color.parseColor("#3c96e1"));
			return;
		}
	}
}
