/*
 * On every edit of its field, passes the new text and the current text of newPasswordInput to
 * access$300.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class FindPasswordConfirmFirstWatcher implements TextWatcher {
	final FindPasswordConfirmActivity activity;

	FindPasswordConfirmFirstWatcher(FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charSequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charSequence, int start,
			int before, int count) {
		// The edited text is the first argument and newPasswordInput's text the second.
		FindPasswordConfirmActivity.access$300(activity,
				charSequence.toString(), activity.newPasswordInput.getText()
						.toString());
	}
}
