/*
 * When the directional pad's center key is released, moves focus to the activity's input view and
 * asks the input method to show the soft keyboard for it. It always returns false, so the key
 * event is not consumed and other handlers still receive it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Moves the focus to the next input of the real name auth second page and shows the soft keyboard.
 */

public class RealnameSecondKeyListener implements View.OnKeyListener {

    public final RealnameAuthSecondActivity activity;

    public RealnameSecondKeyListener(RealnameAuthSecondActivity act) {
        activity = act;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key release is handled, so the key press itself does nothing here.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                RealnameAuthSecondActivity.getInputView(activity).requestFocus();
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(RealnameAuthSecondActivity.getInputView(activity), InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return false;
    }
}
