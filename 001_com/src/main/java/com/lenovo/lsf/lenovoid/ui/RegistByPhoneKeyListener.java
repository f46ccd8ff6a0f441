/*
 * When the D-pad centre key is released over the view this listener is attached to, focus moves to
 * the activity's confirm-password input and the soft keyboard is requested for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;

/**
 * 按下方向键中键时让确认密码框获取焦点并弹出软键盘
 */
public class RegistByPhoneKeyListener implements OnKeyListener {
    public final RegistByPhoneActivityThirdStep activity;

    public RegistByPhoneKeyListener(RegistByPhoneActivityThirdStep activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                RegistByPhoneActivityThirdStep.getConfirmPasswordInput(activity).requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(RegistByPhoneActivityThirdStep.getConfirmPasswordInput(activity),
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // Returning false leaves the key event unconsumed, so default handling for the key still
        // runs after focus moves.
        return false;
    }
}
