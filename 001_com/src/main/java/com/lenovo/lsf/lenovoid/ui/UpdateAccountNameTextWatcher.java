/*
 * Sets two controls from whether the watched field holds text. Non-empty text enables the confirm
 * button with #ffffff text and shows the clear button. Empty text disables the confirm button with
 * #42000000 text and hides the clear button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框输入改变监听
 */
public class UpdateAccountNameTextWatcher implements TextWatcher {
    public final UpdateAccountNameActivityStepSecond activity;

    public UpdateAccountNameTextWatcher(UpdateAccountNameActivityStepSecond activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        // Any non-empty text counts, even a single space.
        if (!"".equalsIgnoreCase(charSequence.toString())) {
            UpdateAccountNameActivityStepSecond.getConfirmButton(activity).setEnabled(true);
            UpdateAccountNameActivityStepSecond.getConfirmButton(activity)
                    .setTextColor(Color.parseColor("#ffffff"));

            UpdateAccountNameActivityStepSecond.getClearButton(activity).setVisibility(View.VISIBLE);
        } else {
            UpdateAccountNameActivityStepSecond.getConfirmButton(activity).setEnabled(false);
            UpdateAccountNameActivityStepSecond.getConfirmButton(activity).setTextColor(Color.parseColor("#42000000"));
            // INVISIBLE rather than GONE keeps the clear button's space in the layout, so the
            // views around it do not shift as text appears and disappears.
            UpdateAccountNameActivityStepSecond.getClearButton(activity).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
