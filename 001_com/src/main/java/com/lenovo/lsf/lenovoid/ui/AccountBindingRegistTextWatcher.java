/*
 * Keeps the action button of AccountBindingRegistActivity in step with the text fields. On every
 * edit it enables the button only when both the edited text and the activity's confirm input are
 * non-empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class AccountBindingRegistTextWatcher implements TextWatcher {

    public final AccountBindingRegistActivity activity;

    public AccountBindingRegistTextWatcher(AccountBindingRegistActivity accountBindingRegistActivity) {
        this.activity = accountBindingRegistActivity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The edited value comes from s, but the confirm input is read from the activity each
        // time. So the check always covers this watcher's own field plus the confirm field.
        if ("".equals(s.toString()) || "".equals(AccountBindingRegistActivity.getConfirmInput(this.activity).getText().toString())) {
            AccountBindingRegistActivity.getActionButton(this.activity).setEnabled(false);
            AccountBindingRegistActivity.getActionButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            return;
        }
        AccountBindingRegistActivity.getActionButton(this.activity).setEnabled(true);
        // setSelected is only ever set to true here; the disabled branch leaves the selected state
        // as it was.
        AccountBindingRegistActivity.getActionButton(this.activity).setSelected(true);
        AccountBindingRegistActivity.getActionButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
    }

    public void afterTextChanged(Editable s) {
    }
}
