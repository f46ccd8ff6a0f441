/*
 * On release of the D-pad center key, moves focus to the change-password input and asks the input
 * method to show the soft keyboard for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ChangePasswordKeyListener2 implements View.OnKeyListener {
    public final ChangePasswordFirstActivity activity;

    public ChangePasswordKeyListener2(ChangePasswordFirstActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {

        // Only ACTION_UP is handled, so one press triggers this once rather than on both key down
        // and key up.
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            ChangePasswordFirstActivity.getPasswordInput(this.activity).requestFocus();
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(ChangePasswordFirstActivity.getPasswordInput(this.activity),
                    InputMethodManager.SHOW_IMPLICIT);

        }

        // Returning false leaves the event unconsumed, so the view's own handling of the key still
        // runs.
        return false;
    }
}
