/*
 * Ties the enabled state and text colour of the activity's submit button to whether the watched
 * input holds any text. The button is updated on every change reported through onTextChanged, and
 * the other two callbacks do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容改变的TextWatcher
 */
public class ChangePasswordCompleteTextWatcher implements TextWatcher {
    public final ChangePasswordCompleteActivity activity;

    public ChangePasswordCompleteTextWatcher(ChangePasswordCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        // Comparing to "" with equalsIgnoreCase works the same as plain equality here. So only an
        // empty field disables the button, and a single space still enables it.
        if (!"".equalsIgnoreCase(charSequence.toString())) {
            ChangePasswordCompleteActivity.getSubmitButton(activity).setEnabled(true);
            ChangePasswordCompleteActivity.getSubmitButton(activity).setTextColor(
                    Color.parseColor("#ffffff"));

        } else {
            ChangePasswordCompleteActivity.getSubmitButton(activity).setEnabled(false);
            ChangePasswordCompleteActivity.getSubmitButton(activity).setTextColor(
                    Color.parseColor("#42000000"));

        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
