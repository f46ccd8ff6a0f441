/*
 * Validates the password dialog on confirm, running three checks in order: empty, pattern, then
 * network. It stops at the first failure and shows that check's message, so only input passing all
 * three reaches changePassword. Back finishes the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.NameValidator;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;

final class PasswordChangeCallback implements DialogCallback {
    final AccountInfoActivity activity;

    PasswordChangeCallback(AccountInfoActivity paramAccountInfoActivity) {
        this.activity = paramAccountInfoActivity;
    }

    public final void onConfirm() {
        // The trimmed text is stored in lastAccount before validation, so it is kept even when a
        // check fails. PasswordChangeTask later passes that field to login.
        this.activity.lastAccount = this.activity.passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(this.activity.lastAccount)) {
            this.activity.showError("string_password_is_empty");
            return;
        }
        if (!NameValidator.isPasswordValid(this.activity.lastAccount)) {
            this.activity.showError("string_password_pattern_is_wrong");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this.activity)) {
            this.activity.showError("string_no_net_work");
            return;
        }
        AccountInfoActivity.changePassword(this.activity);
    }

    public final void onCancel() {
    }

    public final void onBackPressed() {
        this.activity.finish();
    }
}
