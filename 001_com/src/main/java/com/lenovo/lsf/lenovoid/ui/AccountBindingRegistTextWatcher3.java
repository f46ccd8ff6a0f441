/*
 * Enables the activity's submit button only while both the watched field and the activity's
 * password field hold text. Each time the watched text changes, the watcher reads the password
 * field through a static getter on the activity. In any other case it disables the button and sets
 * the #42000000 text colour.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框输入改变TextWatcher
 */
public class AccountBindingRegistTextWatcher3 implements TextWatcher {
    public final AccountBindingRegistFinalActivity activity;

    public AccountBindingRegistTextWatcher3(AccountBindingRegistFinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        // Both values must be non-empty. Text made only of spaces still counts as non-empty,
        // because the test is only for equality with "".
        if (!("".equals(charSequence.toString())) && !(""
                .equals(AccountBindingRegistFinalActivity.getPasswordInput(activity).getText().toString()))) {
            AccountBindingRegistFinalActivity.getSubmitButton(activity).setEnabled(true);
            AccountBindingRegistFinalActivity.getSubmitButton(activity).setSelected(true);
            AccountBindingRegistFinalActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
        } else {
            AccountBindingRegistFinalActivity.getSubmitButton(activity).setEnabled(false);
            AccountBindingRegistFinalActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#42000000"));
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
