/*
 * Key listener for the email registration screen. When the centre D-pad key is released it moves
 * focus to the account input and asks the input method to show the soft keyboard for that field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Key listener that shows the soft keyboard for the input field.
 */
public class RegistByEmailKeyListener implements View.OnKeyListener
{
	public final RegistByEmailActivity activity;

	public RegistByEmailKeyListener(RegistByEmailActivity registByEmailActivity)
	{
		super();
		activity = registByEmailActivity;
	}

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only key release counts, so one press runs this once and not once per key down and up.
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
            {
                RegistByEmailActivity.getAccountInput(activity).requestFocus();
                InputMethodManager inputManager =
                    (InputMethodManager)activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(RegistByEmailActivity.getAccountInput(activity),
                    InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal key handling still
        // runs after this listener.
        return false;

    }
}
