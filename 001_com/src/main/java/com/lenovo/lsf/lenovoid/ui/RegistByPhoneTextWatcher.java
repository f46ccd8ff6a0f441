/*
 * Tracks whether the watched field has text. Non-empty text enables the next button with white
 * text and shows the show-password button. Empty text disables the next button with a translucent
 * text color and hides that button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class RegistByPhoneTextWatcher implements TextWatcher {
    public final RegistByPhoneActivity activity;

    public RegistByPhoneTextWatcher(RegistByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the exact empty string counts as empty, so whitespace alone still enables the
        // button.
        if (!s.toString().equals("")) {
            RegistByPhoneActivity.getNextButton(this.activity).setEnabled(true);
            RegistByPhoneActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
            // Visibility 0 is View.VISIBLE. The 4 below is View.INVISIBLE, which hides the button
            // but keeps its layout space.
            RegistByPhoneActivity.getShowPwButton(this.activity).setVisibility(0);
        } else {
            RegistByPhoneActivity.getNextButton(this.activity).setEnabled(false);
            RegistByPhoneActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            RegistByPhoneActivity.getShowPwButton(this.activity).setVisibility(4);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
