package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SafemailKeyListener implements View.OnKeyListener {

    public final SetSafemailOrBindPhoneNumActivity activity;

    public SafemailKeyListener(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Action 1 is ACTION_UP and key 23 is DPAD_CENTER: on release of the centre key the input
        // field takes focus and the soft keyboard opens.
        if (event.getAction() == 1 && keyCode == 23) {
            SetSafemailOrBindPhoneNumActivity.getInputView(this.activity).requestFocus();
            InputMethodManager inputManager = (InputMethodManager) ((AccountAuthenticatorActivity) this.activity).getSystemService("input_method");
            inputManager.showSoftInput(SetSafemailOrBindPhoneNumActivity.getInputView(this.activity), InputMethodManager.SHOW_IMPLICIT);
        }
        // Returning false leaves the key event for other handlers as well.
        return false;
    }
}
