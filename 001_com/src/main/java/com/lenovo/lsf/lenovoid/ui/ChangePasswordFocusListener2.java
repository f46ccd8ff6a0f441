/*
 * Switches the change password screen's root layout between its normal and focused background as
 * the watched view gains or loses focus. On gaining focus it also asks the input method to show
 * the keyboard. The keyboard is always requested for the activity's password input, whichever view
 * v fired the event.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;

/**
 * Listener to draw the focus frame on focus got or lost.
 */
public class ChangePasswordFocusListener2 implements View.OnFocusChangeListener
{
	public final ChangePasswordFirstActivity activity;

	public ChangePasswordFocusListener2(ChangePasswordFirstActivity changePasswordFirstActivity)
	{
		activity = changePasswordFirstActivity;
	}

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            // The input method service is fetched on every gain of focus rather than cached.
            InputMethodManager inputManager =
                (InputMethodManager)activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(ChangePasswordFirstActivity.getPasswordInput(activity),
                InputMethodManager.SHOW_IMPLICIT);
            ChangePasswordFirstActivity.getRootLayout(activity).setBackgroundResource(
                UssDataHelper.getResourceId(activity,
                    "drawable",
                    "edite_background_focus"));
        }
        else
        {
            // On loss of focus only the background changes back; the keyboard is left as it is.
            ChangePasswordFirstActivity.getRootLayout(activity)
                    .setBackgroundResource(
                        UssDataHelper.getResourceId(activity,
                            "drawable",
                            "edite_background"));
        }
    }
}
