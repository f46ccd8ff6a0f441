/*
 * Updates the login screen's controls as the watched account text changes. The clear button shows
 * only for non-empty text, and the login button is enabled only when the password field also has
 * text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class LoginTextWatcher implements TextWatcher {

    public final PsLoginCommonActivity owner;

    public LoginTextWatcher(PsLoginCommonActivity psLoginCommonActivity) {
        owner = psLoginCommonActivity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j,
                                  int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j,
                              int k) {
        if (!"".equalsIgnoreCase(charsequence.toString())) {
            owner.clearAccountButton.setVisibility(
                    View.VISIBLE);
            // The password is read at this moment, not tracked. For example, account "a" with an
            // empty password leaves the button disabled and dimmed.
            if (!"".equals(owner.passwordInput
                    .getText().toString())) {
                owner.loginButton.setEnabled(
                        true);
                owner.loginButton.setSelected(
                        true);
                owner.loginButton.setTextColor(
                        Color.parseColor("#ffffff"));
            } else {
                owner.loginButton.setEnabled(
                        false);
                owner.loginButton.setTextColor(
                        Color.parseColor("#42000000"));
            }
        } else {
            // Empty account text hides the clear button and disables login, whatever the password
            // holds.
            owner.clearAccountButton.setVisibility(
                    View.INVISIBLE);
            owner.loginButton.setEnabled(
                    false);
            owner.loginButton.setTextColor(
                    Color.parseColor("#42000000"));
        }
    }
}
