/*
 * Focus listener for the new-password field of the final find-password screen: focus requests the
 * keyboard for the password input, moves the caret to the end of its text and switches the input
 * layout to the focused background, and blur switches it back.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class FindPasswordFinalFocusListener implements View.OnFocusChangeListener {

	public final FindPasswordFinalActivity activity;

	public FindPasswordFinalFocusListener(
			FindPasswordFinalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(FindPasswordFinalActivity.getPasswordInput(activity), InputMethodManager.SHOW_IMPLICIT);
			// With 8 characters the selection goes to index 8, after the last one, so new input is
			// appended.
			FindPasswordFinalActivity.getPasswordInput(activity).setSelection(
					FindPasswordFinalActivity.getPasswordInput(activity).length());
			FindPasswordFinalActivity.getInputLayout(activity).setBackgroundResource(
					UssDataHelper.getResourceId(
							activity, "drawable",
							"edite_background_focus"));
		} else {
			FindPasswordFinalActivity.getInputLayout(activity).setBackgroundResource(
					UssDataHelper.getResourceId(
							activity, "drawable", "edite_background"));
		}
	}
}
