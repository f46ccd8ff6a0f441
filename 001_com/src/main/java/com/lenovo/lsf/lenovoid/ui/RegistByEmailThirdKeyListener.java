/*
 * When the directional pad's center key is released, moves focus to the password-again input and
 * asks the input method to show the soft keyboard for it. It always returns false, so the event is
 * not consumed and default key handling still runs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Moves the focus to the password again input of the email registration page and shows the soft keyboard.
 */

public class RegistByEmailThirdKeyListener implements View.OnKeyListener {

    public final RegistByEmailThirdActivity activity;

    public RegistByEmailThirdKeyListener(RegistByEmailThirdActivity act) {
        activity = act;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Acts on the key release only, which ignores the matching key press.
        if (event.getAction() == KeyEvent.ACTION_UP) {

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                RegistByEmailThirdActivity.getPasswordAgainInput(activity).requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(RegistByEmailThirdActivity.getPasswordAgainInput(activity), InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return false;
    }
}
