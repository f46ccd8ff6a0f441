/*
 * Focus listener for the confirm field of the final find-password screen: on focus it requests the
 * keyboard for the confirm input, puts the caret at the end of its text and gives the confirm
 * layout the focused background; on blur it restores the plain one.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class FindPasswordFinalFocusHandler
	implements View.OnFocusChangeListener {

	public final FindPasswordFinalActivity activity;

	public FindPasswordFinalFocusHandler(
			FindPasswordFinalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(FindPasswordFinalActivity.getConfirmInput(activity),
					InputMethodManager.SHOW_IMPLICIT);
			// Selecting at length() puts the caret after the last character, e.g. with 6
			// characters it lands at index 6, so typing appends.
			FindPasswordFinalActivity.getConfirmInput(activity).setSelection(
					FindPasswordFinalActivity.getConfirmInput(activity).length());
			FindPasswordFinalActivity.getConfirmLayout(activity).setBackgroundResource(
							UssDataHelper
									.getResourceId(
											activity, "drawable",
											"edite_background_focus"));
		} else {
			FindPasswordFinalActivity.getConfirmLayout(activity).setBackgroundResource(
							UssDataHelper.getResourceId(
											activity, "drawable", "edite_background"));
		}
	}
}
