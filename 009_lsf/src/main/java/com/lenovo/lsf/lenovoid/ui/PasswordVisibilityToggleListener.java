/*
 * Uses the activity's busy field as the shared record of whether the password text is currently
 * shown, and flips that field on every click.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.InputType;
import android.view.View;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

/**
 * Toggles the password field between masked input and visible input, and swaps the
 * icon to match.
 */
final class PasswordVisibilityToggleListener implements View.OnClickListener {
    final AccountInfoActivity activity;

    PasswordVisibilityToggleListener(AccountInfoActivity paramAccountInfoActivity) {
        this.activity = paramAccountInfoActivity;
    }

    public final void onClick(View paramView) {
        // A busy value of true means the text is visible, so this click masks it and shows
        // password_visible_icon.
        if (this.activity.busy) {
            this.activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.activity.showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "password_visible_icon"));
            this.activity.busy = false;
        } else {
            this.activity.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            this.activity.showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "password_invisible_icon"));
            this.activity.busy = true;
        }
        // After the input type changes, the cursor is put back at the end of the text.
        this.activity.passwordEdit.setSelection(this.activity.passwordEdit.getText().length());
    }
}
