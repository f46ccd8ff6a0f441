/*
 * Swaps the password layout's background, found by name, between the edite_background_focus and
 * edite_background drawables as the field gains or loses focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class PasswordFieldFocusListener implements View.OnFocusChangeListener {
    final AccountInfoActivity activity;

    PasswordFieldFocusListener(AccountInfoActivity paramAccountInfoActivity) {
        this.activity = paramAccountInfoActivity;
    }

    public final void onFocusChange(View paramView, boolean paramBoolean) {
        // paramBoolean is true when focus is gained.
        if (paramBoolean) {
            this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
        } else {
            this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
        }
    }
}
