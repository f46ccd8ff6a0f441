/*
 * Keeps the activity's login button enabled and selected only while the watched field and the
 * password field are both non-empty. Any other combination disables the button and sets the
 * #42000000 text colour.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容更改的TextWatcher
 */
public class RegistByEmailTextWatcher implements TextWatcher {
    public final RegistByEmailThirdActivity activity;

    public RegistByEmailTextWatcher(RegistByEmailThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        // The outer test checks the watched field's new text, and the inner test reads the
        // password field at this moment. Both else branches do the same work: an empty watched
        // field, or "abc" with an empty password, each disable the button.
        if (!"".equalsIgnoreCase(charSequence.toString())) {
            if (!"".equals(RegistByEmailThirdActivity.getPasswordInput(activity).getText()
                    .toString())) {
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
    public void afterTextChanged(Editable editable) {
    }
}
