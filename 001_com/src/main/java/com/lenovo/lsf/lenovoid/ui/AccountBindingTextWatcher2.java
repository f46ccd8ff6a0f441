/*
 * Enables the activity's action button only while both the edited field and the activity's input
 * view hold text. It runs in onTextChanged, so the check repeats on every keystroke.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class AccountBindingTextWatcher2
        implements TextWatcher
{
    public final AccountBindingRegistActivity activity;

    public AccountBindingTextWatcher2(AccountBindingRegistActivity activity)
    {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // s is the text of the field this watcher is attached to, and the second check reads the
        // other input through the activity, so clearing either field disables the button.
        if (("".equals(s.toString())) || ("".equals(AccountBindingRegistActivity.getInputView(this.activity).getText().toString())))
        {
            AccountBindingRegistActivity.getActionButton(this.activity).setEnabled(false);
            AccountBindingRegistActivity.getActionButton(this.activity).setTextColor(Color.parseColor("#42000000"));
        }
        else
        {
            AccountBindingRegistActivity.getActionButton(this.activity).setEnabled(true);
            AccountBindingRegistActivity.getActionButton(this.activity).setSelected(true);
            AccountBindingRegistActivity.getActionButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
