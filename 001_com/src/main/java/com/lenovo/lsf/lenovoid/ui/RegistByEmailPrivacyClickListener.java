/*
 * Opens the privacy service protocol from the email registration screen, passing the clicked view.
 * A tap is ignored when the activity's fast-click check reports it as repeated.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

public class RegistByEmailPrivacyClickListener implements View.OnClickListener{

    public final RegistByEmailActivity activity;

    public RegistByEmailPrivacyClickListener(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (RegistByEmailActivity.checkFastClick(activity)) {
            return;
        }
        RegistByEmailActivity.openServiceProtocol(activity,v,
                "privacy");
    }

}
