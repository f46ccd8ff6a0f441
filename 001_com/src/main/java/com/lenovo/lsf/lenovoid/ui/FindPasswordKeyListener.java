/*
 * Key listener for FindPasswordActivity that moves focus to the account field and asks for the
 * soft keyboard when the centre key is released.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FindPasswordKeyListener implements View.OnKeyListener {

    public final FindPasswordActivity activity;

    public FindPasswordKeyListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Action 1 is KeyEvent.ACTION_UP and key 23 is the D-pad centre. Returning false leaves
        // every event for other handlers.
        if (event.getAction() == 1 && keyCode == 23) {
            FindPasswordActivity.getAccountEdit(this.activity).requestFocus();
            ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(FindPasswordActivity.getAccountEdit(this.activity), 1);
        }
        return false;
    }
}
