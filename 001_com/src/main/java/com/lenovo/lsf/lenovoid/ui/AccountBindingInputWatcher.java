/*
 * Keeps the binding screen's OK button in step with the watched field and the account field, so it
 * is enabled only when both hold text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class AccountBindingInputWatcher implements TextWatcher {

    public final AccountBindingActivity activity;

    public AccountBindingInputWatcher(AccountBindingActivity bindingActivity) {
        activity = bindingActivity;
    }

    public void afterTextChanged(Editable editable) {}

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    /**
     * The watched text is tested untrimmed, so a lone space counts as input, while the account
     * text is trimmed before its check.
     */
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (!"".equalsIgnoreCase(text.toString())) {
            if (!"".equals(AccountBindingActivity.getAccountEdit(activity).getText().toString().trim())) {
                AccountBindingActivity.getOkButton(activity).setEnabled(true);
                AccountBindingActivity.getOkButton(activity).setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            // Emptying the watched field always disables the button, but typing into it never
            // disables it, even when the account is blank.
            AccountBindingActivity.getOkButton(activity).setEnabled(false);
            AccountBindingActivity.getOkButton(activity).setTextColor(Color.parseColor("#42000000"));
        }
    }
}
