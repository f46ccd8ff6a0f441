/*
 * Ties the account field of FindPasswordActivity to its clear button and its Next button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FindPasswordTextWatcher implements TextWatcher {
	final FindPasswordActivity activity;

	FindPasswordTextWatcher(FindPasswordActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charSequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charSequence, int i, int j,
			int k) {
		// Any text, even one space, shows the clear button and enables Next in white; an empty
		// field hides the clear button with INVISIBLE, which keeps its layout space, and disables
		// Next in #3c96e1.
		if (!"".equalsIgnoreCase(charSequence.toString())) {
			activity.clearAccountButton.setVisibility(View.VISIBLE);
			activity.nextButton.setEnabled(true);
			activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
		} else {
			activity.clearAccountButton.setVisibility(View.INVISIBLE);
			activity.nextButton.setEnabled(false);
			activity.nextButton.setTextColor(Color.parseColor("#3c96e1"));
		}
	}
}
