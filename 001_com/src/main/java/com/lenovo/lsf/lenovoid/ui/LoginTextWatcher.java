package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the account field: it toggles the clear button and enables login only when both the
 * account and the password are non-empty.
 */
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
            PsLoginCommonActivity.getClearAccountButton(owner).setVisibility(
                    View.VISIBLE);
            // The password field is read directly, because this watcher fires only for account
            // edits.
            if (!"".equals(PsLoginCommonActivity.getPasswordInput(owner)
                    .getText().toString())) {
                PsLoginCommonActivity.getLoginButton(owner).setEnabled(
                        true);
                // The selected state drives the button's active background in addition to the
                // enabled state.
                PsLoginCommonActivity.getLoginButton(owner).setSelected(
                        true);
                PsLoginCommonActivity.getLoginButton(owner).setTextColor(
                        Color.parseColor("#ffffff"));
            } else {
                PsLoginCommonActivity.getLoginButton(owner).setEnabled(
                        false);
                PsLoginCommonActivity.getLoginButton(owner).setTextColor(
                        Color.parseColor("#42000000"));
            }
        } else {
            // With an empty account the clear button is hidden and login is disabled, whatever the
            // password holds.
            PsLoginCommonActivity.getClearAccountButton(owner).setVisibility(
                    View.INVISIBLE);
            PsLoginCommonActivity.getLoginButton(owner).setEnabled(
                    false);
            PsLoginCommonActivity.getLoginButton(owner).setTextColor(
                    Color.parseColor("#42000000"));
        }
    }
}
