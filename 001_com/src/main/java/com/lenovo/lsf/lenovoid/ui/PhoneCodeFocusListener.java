/*
 * Reacts to focus changes on one input field of the phone code login screen. The field, its
 * surrounding layout and the activity are fixed at construction, and the view v passed in is never
 * read. On gaining focus it puts the cursor after the existing text, asks for the soft keyboard
 * and switches the layout to the focused background. On losing focus it restores the plain
 * background.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;

/**
 * Listener for showing/hiding the border color change style when it is focused.
 */
public class PhoneCodeFocusListener implements View.OnFocusChangeListener
{
    public final EditText editText;

    public final PsLoginPhoneCodeActivity activity;

    public final RelativeLayout layout;

    public PhoneCodeFocusListener(final PsLoginPhoneCodeActivity phoneActivity,
        final EditText umEdit, final RelativeLayout background)
    {
        super();
        activity = phoneActivity;
        editText = umEdit;
        layout = background;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            // The field is declared as EditText, so this test passes whenever it is non-null; with
            // text "1234" the selection is set to 4, just after the last character.
            if (editText instanceof EditText)
            {
                ((EditText)editText)
                        .setSelection((
                            (EditText)editText)
                            .getText().length());
            }
            InputMethodManager inputManager =
                (InputMethodManager)activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as a gentle request rather than a forced one.
            inputManager.showSoftInput(editText,
                InputMethodManager.SHOW_IMPLICIT);

            // Both backgrounds are resolved by name at runtime, so the drawables
            // "edite_background_focus" and "edite_background" must exist in the package.
            layout.setBackgroundResource(UssDataHelper.getResourceId(activity,
                "drawable", "edite_background_focus"));
        }
        else
        {
            layout.setBackgroundResource(UssDataHelper.getResourceId(activity,
                "drawable", "edite_background"));
        }
    }
}
