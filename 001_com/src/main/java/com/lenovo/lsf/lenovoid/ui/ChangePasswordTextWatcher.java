/*
 * Enables the verify button whenever the watched field holds any text and disables it when the
 * field is empty, switching its text color to match.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class ChangePasswordTextWatcher implements TextWatcher {
    public final ChangePasswordFirstActivity activity;

    public ChangePasswordTextWatcher(ChangePasswordFirstActivity activity) {
        this.activity = activity;
    }


    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the exact empty string disables the button, so a lone space still enables it.
        // equalsIgnoreCase against "" behaves like equals.
        if (!"".equalsIgnoreCase(s.toString())) {
            ChangePasswordFirstActivity.getVerifyButton(this.activity).setEnabled(true);
            // White text marks the enabled state, and the translucent color below marks the
            // disabled state.
            ChangePasswordFirstActivity.getVerifyButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
        } else {
            ChangePasswordFirstActivity.getVerifyButton(this.activity).setEnabled(false);
            ChangePasswordFirstActivity.getVerifyButton(this.activity).setTextColor(Color.parseColor("#42000000"));
        }
    }
}
