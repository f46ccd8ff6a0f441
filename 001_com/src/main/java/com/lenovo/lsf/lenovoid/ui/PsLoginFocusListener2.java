/*
 * Keeps a login field's container background in step with focus. On gaining focus it moves the
 * cursor to the end of an EditText, asks for the soft keyboard and switches to the focused
 * background drawable. On losing focus it restores the normal drawable.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class PsLoginFocusListener2 implements View.OnFocusChangeListener {
	public final PsLoginActivity activity;
	/**
	 * The cursor and keyboard act on this view, given at construction, not on the v passed to
	 * onFocusChange.
	 */
	public final View view;
	public final RelativeLayout layout;

	public PsLoginFocusListener2(PsLoginActivity activity, View view,
			RelativeLayout layout) {
		this.activity = activity;
		this.view = view;
		this.layout = layout;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (this.view instanceof EditText) {
				EditText editText = (EditText) this.view;
				// Setting the selection to the text length puts the cursor after the last
				// character, for example at position 5 for "hello".
				editText.setSelection(editText.getText().length());
			}
			InputMethodManager imm = (InputMethodManager) this.activity
					.getSystemService("input_method");
			// With SHOW_IMPLICIT the system may decline to show the keyboard.
			imm.showSoftInput(this.view, InputMethodManager.SHOW_IMPLICIT);
			this.layout.setBackgroundResource(UssDataHelper.getResourceId(
					this.activity, "drawable", "edite_background_focus"));
		} else {
			this.layout.setBackgroundResource(UssDataHelper.getResourceId(
					this.activity, "drawable", "edite_background"));
		}
	}
}
