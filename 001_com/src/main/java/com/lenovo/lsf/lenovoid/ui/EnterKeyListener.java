/*
 * Key listener for the real-name authentication screen. When the D-pad center key is released, it
 * moves focus to the activity's input view and requests the soft keyboard for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class EnterKeyListener implements View.OnKeyListener {

    public final RealnameAuthActivity activity;

    public EnterKeyListener(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            RealnameAuthActivity.getInputView(this.activity).requestFocus();
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(RealnameAuthActivity.getInputView(this.activity),
                            InputMethodManager.SHOW_IMPLICIT);
        }
        // Returns false on every key, so the event is never consumed and normal key handling still
        // runs.
        return false;
    }
}
