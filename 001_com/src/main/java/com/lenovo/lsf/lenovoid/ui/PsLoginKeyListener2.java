/*
 * Asks the input method to show the soft keyboard for accountInput when the D-pad centre key is
 * released.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PsLoginKeyListener2 implements View.OnKeyListener {

    public final PsLoginCommonActivity activity;
    
    public PsLoginKeyListener2(PsLoginCommonActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so one press triggers this once rather than on both down and
        // up.
        if(event.getAction()== KeyEvent.ACTION_UP){
            if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                             imm.showSoftInput(activity.accountInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // Returning false leaves the key event unconsumed, so the view's normal key handling still
        // runs.
        return false;
    }

}
