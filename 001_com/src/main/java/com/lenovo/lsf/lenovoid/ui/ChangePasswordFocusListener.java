/*
 * Focus listener for the change-password screen: gaining focus asks the input method to show the
 * keyboard for the activity's password input and gives the common layout the focused background
 * drawable, while losing focus puts back the plain background.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class ChangePasswordFocusListener implements View.OnFocusChangeListener {

	public final ChangePasswordCompleteActivity activity;

	public ChangePasswordFocusListener(ChangePasswordCompleteActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT only requests the keyboard, and the system may decline to show it.
			imm.showSoftInput(ChangePasswordCompleteActivity.getPasswordInput(activity), InputMethodManager.SHOW_IMPLICIT);
			ChangePasswordCompleteActivity.getCommonLayout(activity).setBackgroundResource(
							UssDataHelper
									.getResourceId(
											activity, "drawable",
											"edite_background_focus"));
		} else {
			ChangePasswordCompleteActivity.getCommonLayout(activity).setBackgroundResource(
							UssDataHelper.getResourceId(
											activity, "drawable", "edite_background"));
		}
	}
}
