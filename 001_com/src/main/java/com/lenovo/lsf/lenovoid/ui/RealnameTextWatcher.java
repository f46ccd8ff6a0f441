/*
 * Enables RealnameAuthActivity's next button and shows its clear icon only while both the edited
 * text and the activity's input view are non-empty. Otherwise the button is disabled with dimmed
 * text and the icon is hidden.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class RealnameTextWatcher implements TextWatcher {

    public final RealnameAuthActivity activity;

    public RealnameTextWatcher(RealnameAuthActivity realnameAuthActivity) {
        this.activity = realnameAuthActivity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon follows the pair, not just this field, so it stays hidden while either
        // value is empty.
        if ("".equals(s.toString()) || "".equals(RealnameAuthActivity.getInputView(this.activity).getText().toString())) {
            RealnameAuthActivity.getNextButton(this.activity).setEnabled(false);
            RealnameAuthActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            RealnameAuthActivity.getClearView(this.activity).setVisibility(View.INVISIBLE);
            return;
        }
        RealnameAuthActivity.getNextButton(this.activity).setEnabled(true);
        RealnameAuthActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
        RealnameAuthActivity.getClearView(this.activity).setVisibility(View.VISIBLE);
    }

    public void afterTextChanged(Editable s) {
    }
}
