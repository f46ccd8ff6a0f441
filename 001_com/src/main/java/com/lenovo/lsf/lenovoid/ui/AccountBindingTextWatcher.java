/*
 * Reacts to edits of the account field on the binding screen by showing its clear button while it
 * holds text and enabling OK once the password field is also filled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class AccountBindingTextWatcher implements TextWatcher {

    public final AccountBindingActivity activity;

    public AccountBindingTextWatcher(AccountBindingActivity bindingActivity) {
        activity = bindingActivity;
    }

    public void afterTextChanged(Editable editable) {}

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The account text is compared untrimmed, so spaces alone show the clear button; the
        // password is trimmed, so a password of only spaces leaves OK as it was.
        if (!"".equalsIgnoreCase(text.toString())) {
            AccountBindingActivity.getClearAccountButton(activity).setVisibility(View.VISIBLE);
            if (!"".equals(AccountBindingActivity.getPasswordEdit(activity).getText().toString().trim())) {
                AccountBindingActivity.getOkButton(this.activity).setEnabled(true);
                AccountBindingActivity.getOkButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            // An empty account hides the clear button and disables OK; INVISIBLE keeps the
            // button's space in the layout.
            AccountBindingActivity.getClearAccountButton(activity).setVisibility(View.INVISIBLE);
            AccountBindingActivity.getOkButton(this.activity).setEnabled(false);
            AccountBindingActivity.getOkButton(this.activity).setTextColor(Color.parseColor("#42000000"));
        }
    }
}
