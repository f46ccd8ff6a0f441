/*
 * When the D-pad center key is released, moves focus to the password field of the third
 * email-registration step and asks for the soft keyboard there.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class EnterKeyListener2 implements android.view.View.OnKeyListener {

    public final RegistByEmailThirdActivity owner;

    public EnterKeyListener2(RegistByEmailThirdActivity registByEmailThirdActivity) {
        owner = registByEmailThirdActivity;
    }

    public boolean onKey(View view, int i, KeyEvent keyevent) {
        // Key up on the D-pad center key
        if (keyevent.getAction() == 1 && i == 23) {
            RegistByEmailThirdActivity.getPasswordInput(owner).requestFocus();
            ((InputMethodManager) ((AccountAuthenticatorActivity) owner).getSystemService("input_method"))
                    .showSoftInput(RegistByEmailThirdActivity
                            .getPasswordInput(owner), InputMethodManager.SHOW_IMPLICIT);

        }
        // Returning false leaves the event unconsumed, so the view's own key handling still runs.
        return false;
    }
}
