/*
 * Sends every click on the view it is attached to to the setting activity's handleClick, whichever
 * view was clicked.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    final AccountSettingActivity activity;
    SettingClickListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    	activity.handleClick();
    }
}
