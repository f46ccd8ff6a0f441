/*
 * When the D-pad center key is released, moves focus to the activity's password input and requests
 * the soft keyboard.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ChangePasswordKeyListener implements View.OnKeyListener {

	public final ChangePasswordCompleteActivity activity;

	public ChangePasswordKeyListener(ChangePasswordCompleteActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Only key-up events act, so the down half of a press does nothing.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER :
					ChangePasswordCompleteActivity.getPasswordInput(activity).requestFocus();
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(
							ChangePasswordCompleteActivity.getPasswordInput(activity),
							InputMethodManager.SHOW_IMPLICIT);
					// False leaves the event unconsumed, so the default key handling still runs.
					return false;
				default :
					return false;

			}
		}
		return false;
	}

}
