/*
 * When the D-pad centre key is released on the watched view, moves focus to the activity's account
 * field and asks the input method to show the keyboard for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AccountBindingKeyListener implements View.OnKeyListener {

    public final AccountBindingActivity activity;

    public AccountBindingKeyListener(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
        // Only key-up is handled, so one press moves focus once and not on both down and up.
        if (arg2.getAction() == KeyEvent.ACTION_UP) {
            if (arg1 == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Go to next view
                AccountBindingActivity.getAccountEdit(activity).requestFocus();
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(AccountBindingActivity.getAccountEdit(activity),
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // Returning false leaves the event unconsumed, so the view's default key handling still
        // runs.
        return false;
    }

}
