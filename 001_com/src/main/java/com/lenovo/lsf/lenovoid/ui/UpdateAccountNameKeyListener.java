/*
 * When the D-pad centre key is released, focus moves to the activity's input field and the input
 * method service is asked to show the soft keyboard for that field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 方向键中键监听
 */
public class UpdateAccountNameKeyListener implements View.OnKeyListener {
    public final UpdateAccountNameActivityStepSecond activity;

    public UpdateAccountNameKeyListener(UpdateAccountNameActivityStepSecond activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent event) {
        // Only ACTION_UP is handled, so each press acts once. The method returns false in every
        // case, so the key event is never consumed here.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (i == KeyEvent.KEYCODE_DPAD_CENTER)
            {
                UpdateAccountNameActivityStepSecond.getInputField(activity).requestFocus();
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(UpdateAccountNameActivityStepSecond.getInputField(activity), InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return false;
    }
}
