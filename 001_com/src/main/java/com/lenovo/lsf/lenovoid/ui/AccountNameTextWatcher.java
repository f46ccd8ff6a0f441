/*
 * Keeps the confirm button of the account-name update screen in step with the watched text. Any
 * text enables it with white text, and empty text disables it and dims the text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class AccountNameTextWatcher implements TextWatcher {

    public final UpdateAccountNameActivityStepForth owner;

    public AccountNameTextWatcher(UpdateAccountNameActivityStepForth updateAccountNameActivityStepForth) {
        owner = updateAccountNameActivityStepForth;
    }

    public void onTextChanged(CharSequence charsequence, int i, int j,
                              int k) {
        // Only a fully empty string disables the button. The text isn't trimmed, so a single space
        // still enables it, and equalsIgnoreCase against "" works as an emptiness test.
        if (!"".equalsIgnoreCase(charsequence.toString())) {
        	UpdateAccountNameActivityStepForth.getConfirmButton(owner).setEnabled(
                    true);
        	UpdateAccountNameActivityStepForth.getConfirmButton(owner).setTextColor(
                    Color.parseColor("#ffffff"));
        } else {
        	UpdateAccountNameActivityStepForth.getConfirmButton(owner).setEnabled(
                    false);
        	UpdateAccountNameActivityStepForth.getConfirmButton(owner).setTextColor(
                    Color.parseColor("#42000000"));
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j,
                                  int k) {
    }

    public void afterTextChanged(Editable editable) {
    }
}
