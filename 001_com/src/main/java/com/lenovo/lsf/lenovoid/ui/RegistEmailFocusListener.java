/*
 * Keeps an email-registration field's container background in step with focus. On gaining focus it
 * moves the cursor to the end of an EditText, asks for the soft keyboard and uses the focused
 * drawable. On losing focus it restores the normal drawable.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class RegistEmailFocusListener implements View.OnFocusChangeListener {
	public final RegistByEmailActivity activity;
	public final View view;
	public final ViewGroup container;

	public RegistEmailFocusListener(RegistByEmailActivity activity, View view,
			ViewGroup container) {
		this.activity = activity;
		this.view = view;
		this.container = container;
	}

	/**
	 * The view parameter hides the field of the same name; the cursor and keyboard act on
	 * this.view, the one given at construction.
	 */
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (this.view instanceof EditText) {
				EditText editText = (EditText) this.view;
				// The selection at the text length places the cursor after the last character.
				editText.setSelection(editText.getText().length());
			}
			InputMethodManager imm = (InputMethodManager) this.activity
					.getSystemService("input_method");
			imm.showSoftInput(this.view, InputMethodManager.SHOW_IMPLICIT);

			this.container.setBackgroundResource(UssDataHelper.getResourceId(
					this.activity, "drawable", "edite_background_focus"));
		} else {
			this.container.setBackgroundResource(UssDataHelper.getResourceId(
					this.activity, "drawable", "edite_background"));
		}
	}
}
