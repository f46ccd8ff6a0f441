/*
 * Tracks edits to the email field of RegistByEmailActivity. After each change the clear button is
 * shown for non-empty text and made INVISIBLE, keeping its layout space, when the text is empty.
 * The whole current text is then passed to updateNextButton. The before and after callbacks do
 * nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class EmailTextWatcher implements TextWatcher {

    public final RegistByEmailActivity activity;

    public EmailTextWatcher(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if(!"".equalsIgnoreCase(charSequence.toString())) {
            RegistByEmailActivity.getClearAccountButton(activity).setVisibility(View.VISIBLE);
        } else {
            RegistByEmailActivity.getClearAccountButton(activity).setVisibility(View.INVISIBLE);
        }
        RegistByEmailActivity.updateNextButton(activity, charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

}
