/*
 * On release of the D-pad center key, moves focus to the find-password screen's confirm field and
 * opens the soft keyboard for it. All other keys and actions pass straight through.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FindPasswordKeyListener3 implements View.OnKeyListener {
    public final FindPasswordFinalActivity activity;

    public FindPasswordKeyListener3(FindPasswordFinalActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP
                || keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }
        FindPasswordFinalActivity.getConfirmInput(this.activity).requestFocus();
        // "input_method" is the same service name as Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService("input_method");
        imm.showSoftInput(FindPasswordFinalActivity.getConfirmInput(this.activity), InputMethodManager.SHOW_IMPLICIT);
        // The event is never consumed, so the default handling of the key still follows.
        return false;
    }
}
