package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the clear button and login button in step with the phone field.
 */
public class PhoneCodeTextWatcher implements TextWatcher {
    public final PsLoginPhoneCodeActivity activity;

    public PhoneCodeTextWatcher(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text,
                                  int start, int count, int after) {
    }

    // Event fires when phone is changed
    public void onTextChanged(CharSequence phone,
                              int start, int before, int count) {
        // Filling the phone field alone does not disable login; an empty phone always disables it.
        if (! "".equals(phone.toString())) {

            // Show the clear button while the phone field has text.
            this.activity.clearAccountButton.setVisibility(View.VISIBLE);

            // Enable the login button only when the password is also filled in.
            if (! "".equals(
                    this.activity.passwordEdit.getText().toString().trim())) {
                this.activity.loginButton.setEnabled(true);
                this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            this.activity.clearAccountButton.setVisibility(View.INVISIBLE);

            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
