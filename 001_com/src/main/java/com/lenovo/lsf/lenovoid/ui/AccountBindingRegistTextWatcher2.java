/*
 * Keeps the submit button of AccountBindingRegistFinalActivity in step with two text fields. On
 * every change to the watched field, the button is enabled, selected and given white text only
 * when both the new text and the getConfirmPasswordInput field are non-empty; otherwise it is
 * disabled and greyed.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class AccountBindingRegistTextWatcher2 implements TextWatcher {
    
    public final AccountBindingRegistFinalActivity activity;
    
    public AccountBindingRegistTextWatcher2(AccountBindingRegistFinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

            // s holds the watched field's text after the change, so the other field must be read
            // from the activity. For example, typing "a" while the confirm field is empty still
            // leaves the button disabled.
            if (!"".equals(s.toString()) && !"".equals(AccountBindingRegistFinalActivity.getConfirmPasswordInput(activity).getText().toString())) {
                AccountBindingRegistFinalActivity.getSubmitButton(activity).setEnabled(true);
                AccountBindingRegistFinalActivity.getSubmitButton(activity).setSelected(true);
                AccountBindingRegistFinalActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
            } else {
                AccountBindingRegistFinalActivity.getSubmitButton(activity).setEnabled(false);
                AccountBindingRegistFinalActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#42000000"));
            }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
