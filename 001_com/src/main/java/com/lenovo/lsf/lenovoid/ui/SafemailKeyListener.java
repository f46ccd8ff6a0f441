/*
 * Lets a directional pad user open the input field on the safe mail or phone binding screen with
 * the centre key.
 */
package com.lenovo.lsf.lenovoid.ui;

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
        // On release of the centre key the input field takes focus and the soft keyboard opens.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            SetSafemailOrBindPhoneNumActivity.getInputView(this.activity).requestFocus();
            // "input_method" is the system service name for the InputMethodManager.
            InputMethodManager inputManager = (InputMethodManager) this.activity.getSystemService("input_method");
            inputManager.showSoftInput(SetSafemailOrBindPhoneNumActivity.getInputView(this.activity), InputMethodManager.SHOW_IMPLICIT);
        }
        // Returns false in every case, so the key event is not consumed and the view's default
        // handling still runs.
        return false;
    }
}
