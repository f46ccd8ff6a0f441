/*
 * Updates the login screen as the watched field changes, but only in the oversea style; in any
 * other style every change is ignored.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class PsLoginTextWatcher implements TextWatcher {

    public final PsLoginActivity activity;

    public PsLoginTextWatcher(PsLoginActivity loginActivity) {
        activity = loginActivity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (SdkConfig.isOverseaStyle(activity)) {
            // Non-empty text shows the arrow; login is enabled only if the password input also
            // holds text, compared untrimmed, so spaces count.
            if (!"".equals(text.toString())) {
                PsLoginActivity.getArrowView(activity).setVisibility(View.VISIBLE);
                if (!"".equals(PsLoginActivity.getPasswordInput(activity).getText().toString())) {
                    PsLoginActivity.getLoginButton(activity).setEnabled(true);
                    PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                // Empty text hides the arrow and disables login whatever the password holds, while
                // non-empty text never disables it.
                PsLoginActivity.getArrowView(activity).setVisibility(View.INVISIBLE);
                PsLoginActivity.getLoginButton(activity).setEnabled(false);
                PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
            }
        }
    }

}
