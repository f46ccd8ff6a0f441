/*
 * Drives the login button of RegistByEmailThirdActivity from two fields. The button is enabled,
 * selected and given white text only when the watched text and the getPasswordAgainInput field are
 * both non-empty; either field being empty disables it with translucent black text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class RegistEmailTextWatcher implements TextWatcher {

    public final RegistByEmailThirdActivity activity;

    public RegistEmailTextWatcher(RegistByEmailThirdActivity activity) {
            this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // An empty watched text goes straight to the disabled branch without reading the other
        // field. For example, clearing this field disables the button even when the other one is
        // filled.
        if (!"".equalsIgnoreCase(s.toString())) {
            if (!"".equals(RegistByEmailThirdActivity.getPasswordAgainInput(activity).getText().toString())) {
                    RegistByEmailThirdActivity.getLoginButton(activity).setEnabled(true);
                    RegistByEmailThirdActivity.getLoginButton(activity).setSelected(true);
                    RegistByEmailThirdActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
            } else {
                    RegistByEmailThirdActivity.getLoginButton(activity).setEnabled(false);
                    RegistByEmailThirdActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
            }
        } else {
            RegistByEmailThirdActivity.getLoginButton(activity).setEnabled(false);
            RegistByEmailThirdActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
