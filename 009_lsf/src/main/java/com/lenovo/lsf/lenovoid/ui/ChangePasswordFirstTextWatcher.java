/*
 * Keeps the Next button of ChangePasswordFirstActivity enabled only while the watched field is
 * non-empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class ChangePasswordFirstTextWatcher implements TextWatcher {
	final ChangePasswordFirstActivity activity;

	ChangePasswordFirstTextWatcher(ChangePasswordFirstActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {

	}

	public final void beforeTextChanged(CharSequence charSequence, int start,
			int count, int after) {

	}

	public final void onTextChanged(CharSequence charSequence, int start,
			int before, int count) {
		// Only emptiness matters, not content: a single space counts as text and enables Next in
		// white, while clearing the field disables it and colours its text #3c96e1.
		if (!"".equalsIgnoreCase(charSequence.toString())) {
			activity.nextButton.setEnabled(true);
			activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
		} else {
			activity.nextButton.setEnabled(false);
			activity.nextButton.setTextColor(Color.parseColor("#3c96e1"));
		}
	}
}
