/*
 * When key code 23 (the DPAD center key) is released, moves focus to the country/city input and
 * asks for the soft keyboard.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PsLoginKeyListener implements View.OnKeyListener {

	public final PsLoginActivity activity;

	public PsLoginKeyListener(PsLoginActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only ACTION_UP is handled, so the key press itself does nothing here.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == 23) {
			PsLoginActivity.getCountryCityInput(this.activity).requestFocus();
			InputMethodManager imm = (InputMethodManager) this.activity
					.getSystemService("input_method");
			// Flag 1 is InputMethodManager.SHOW_IMPLICIT.
			imm.showSoftInput(
					PsLoginActivity.getCountryCityInput(this.activity), 1);
		}
		// Returning false leaves the event unconsumed, so normal handling of the key still takes
		// place.
		return false;
	}
}
