/*
 * On every edit of its field, passes the new text and the current text of verifyCodeInput to
 * access$300.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class FindPasswordConfirmSecondWatcher implements TextWatcher {
	final FindPasswordConfirmActivity activity;

	FindPasswordConfirmSecondWatcher(FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charSequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charSequence, int start,
			int before, int count) {
		// The edited text is the first argument and verifyCodeInput's text the second.
		FindPasswordConfirmActivity.access$300(
				activity,
				charSequence.toString(),
				activity.verifyCodeInput.getText().toString());
	}
}
