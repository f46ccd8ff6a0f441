/*
 * On release of the D-pad centre key, moves focus to the getPasswordInput field of
 * RegistByPhoneActivityThirdStep and asks the input method to show the soft keyboard for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class RegistPhoneKeyListener implements View.OnKeyListener {

    public final RegistByPhoneActivityThirdStep activity;
    
    public RegistPhoneKeyListener(RegistByPhoneActivityThirdStep activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(event.getAction()== KeyEvent.ACTION_UP){
            if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {
                // Focus is requested before showSoftInput, since the input method only attaches to
                // the focused view.
                RegistByPhoneActivityThirdStep.getPasswordInput(activity).requestFocus();
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                             imm.showSoftInput(RegistByPhoneActivityThirdStep.getPasswordInput(activity), InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // Returning false keeps the event unconsumed, so default key handling continues.
        return false;
    }

}
