/*
 * Watches a FindPasswordActivity text field. Empty text hides the clear button and disables the
 * next button with dimmed text; any other text shows the clear button and enables next with white
 * text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class FindPasswordTextWatcher implements TextWatcher {

    public final FindPasswordActivity activity;

    public FindPasswordTextWatcher(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this one field is tested. Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE, so
        // the hidden clear button keeps its layout space.
        if ("".equalsIgnoreCase(s.toString())) {
            FindPasswordActivity.getClearButton(this.activity).setVisibility(4);
            FindPasswordActivity.getNextButton(this.activity).setEnabled(false);
            FindPasswordActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            return;
        }
        FindPasswordActivity.getClearButton(this.activity).setVisibility(0);
        FindPasswordActivity.getNextButton(this.activity).setEnabled(true);
        FindPasswordActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
