/*
 * When the D-pad centre key is released, focus moves to the activity's input field and the input
 * method service is asked to show the soft keyboard for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;

/**
 * 按下方向键中键时让输入框获取焦点并弹出软键盘
 */
public class PreAccountBindingKeyListener implements OnKeyListener {
    public final PreAccountBindingActivity activity;

    public PreAccountBindingKeyListener(PreAccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP means this runs once per key press.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                PreAccountBindingActivity.getInput(activity).requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(PreAccountBindingActivity.getInput(activity), InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal key handling still
        // runs.
        return false;
    }
}
