/*
 * Enables, selects and whitens the commit button of RegistByPhoneActivityThirdStep only when the
 * watched text and the getPasswordInput field are both non-empty. Otherwise the button is disabled
 * with translucent black text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class RegistPhoneTextWatcher implements TextWatcher {

    public final RegistByPhoneActivityThirdStep activity;

    public RegistPhoneTextWatcher(RegistByPhoneActivityThirdStep activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The watched text arrives as s, so only the other field is read from the activity.
            // For example, with s "abc" and an empty password field, the button stays disabled.
            if (!"".equals(s.toString()) && !"".equals(RegistByPhoneActivityThirdStep.getPasswordInput(activity).getText().toString())) {
                RegistByPhoneActivityThirdStep.getCommitButton(activity).setEnabled(true);
                RegistByPhoneActivityThirdStep.getCommitButton(activity).setSelected(true);
                RegistByPhoneActivityThirdStep.getCommitButton(activity).setTextColor(Color.parseColor("#ffffff"));
            } else {
                RegistByPhoneActivityThirdStep.getCommitButton(activity).setEnabled(false);
                RegistByPhoneActivityThirdStep.getCommitButton(activity).setTextColor(Color.parseColor("#42000000"));
            }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
