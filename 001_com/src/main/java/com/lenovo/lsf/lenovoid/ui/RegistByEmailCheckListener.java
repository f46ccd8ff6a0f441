/*
 * Copies the checkbox's checked state into RegistByEmailActivity through setPrivacyAccepted on
 * every change, so the activity's flag follows the box both ways.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.CompoundButton;

public class RegistByEmailCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RegistByEmailActivity activity;

    public RegistByEmailCheckListener(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RegistByEmailActivity.setPrivacyAccepted(this.activity, isChecked);
    }
}
