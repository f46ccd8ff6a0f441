/*
 * Click handler that dismisses the binding activity's progress indicator and then starts its login
 * submission through submitLogin.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class BindButtonClickListener implements View.OnClickListener {
    final AccountBindingActivity activity;

    BindButtonClickListener(AccountBindingActivity paramAccountBindingActivity) {
        this.activity = paramAccountBindingActivity;
    }

    public final void onClick(View paramView) {
        this.activity.dismissProgress();
        AccountBindingActivity.submitLogin(this.activity);
    }
}
