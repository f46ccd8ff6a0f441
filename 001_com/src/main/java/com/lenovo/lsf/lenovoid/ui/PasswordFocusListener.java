/*
 * Focus listener for the find-password account field that swaps the field's layout background
 * between the focused and normal drawables.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class PasswordFocusListener
        implements View.OnFocusChangeListener
{
    public final FindPasswordActivity activity;

    public PasswordFocusListener(FindPasswordActivity activity)
    {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        // On focus the soft keyboard is requested with flag 1 (SHOW_IMPLICIT), and the cursor
        // moves to the end of the existing text so typing continues after it.
        if (hasFocus) {
            ((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(
                    FindPasswordActivity.getAccountInput(this.activity), 1);
            FindPasswordActivity.getAccountInput(this.activity).setSelection(FindPasswordActivity.getAccountInput(this.activity).length());
            FindPasswordActivity.getInputLayout(this.activity).setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background_focus"));
        }
        else
        {
            // Losing focus only restores the background; the keyboard is not hidden here.
            FindPasswordActivity.getInputLayout(this.activity).setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background"));
        }
    }
}
