/*
 * On each text change in the watched input, enables and highlights the commit button only when
 * that text and the confirm password input are both non-empty; otherwise it disables the button
 * and dims its text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the commit button of the phone registration page only when both inputs are filled.
 */

public class RegistByPhoneThirdStepTextWatcher implements TextWatcher {
    public final RegistByPhoneActivityThirdStep step;

    public RegistByPhoneThirdStepTextWatcher(RegistByPhoneActivityThirdStep step) {
        this.step = step;
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The first check uses the new text passed in as s, while the second reads the confirm
        // password field's current content from the activity.
        if (!("").equals(s.toString())
                && !("").equals(RegistByPhoneActivityThirdStep.getConfirmPasswordInput(step).getText().toString())) {
            RegistByPhoneActivityThirdStep.getCommitButton(step).setEnabled(true);
            RegistByPhoneActivityThirdStep.getCommitButton(step).setSelected(true);
            RegistByPhoneActivityThirdStep.getCommitButton(step).setTextColor(Color.parseColor("#ffffff"));
        } else {
            // Disabling changes only enabled state and text color; the button's selected state is
            // left as it was.
            RegistByPhoneActivityThirdStep.getCommitButton(step).setEnabled(false);
            RegistByPhoneActivityThirdStep.getCommitButton(step).setTextColor(Color.parseColor("#42000000"));
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
