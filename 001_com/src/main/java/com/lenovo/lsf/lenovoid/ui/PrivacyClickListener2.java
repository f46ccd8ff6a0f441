/*
 * Opens ServiceProtocolActivity with a "privacy" extra when clicked on the login screen, and does
 * nothing when PsLoginActivity.checkRapidClick returns true.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

public class PrivacyClickListener2 implements View.OnClickListener {
    public final PsLoginActivity activity;

    public PrivacyClickListener2(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (PsLoginActivity.checkRapidClick(this.activity)) {
            return;
        }
        Intent intent = new Intent(this.activity, ServiceProtocolActivity.class);
        // Only this extra's key differs from UserProtocolClickListener, which sends "protocol".
        intent.putExtra("privacy", "privacy");
        intent.setFlags(536870912);
        this.activity.startActivity(intent);

    }
}
