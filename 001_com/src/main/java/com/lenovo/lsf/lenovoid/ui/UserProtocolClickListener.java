/*
 * Opens ServiceProtocolActivity with a "protocol" extra when clicked on the login screen, unless
 * PsLoginActivity.checkRapidClick returns true.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

public class UserProtocolClickListener implements View.OnClickListener {
    public final PsLoginActivity activity;

    public UserProtocolClickListener(PsLoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if (PsLoginActivity.checkRapidClick(this.activity)) {
            return;
        }
        Intent intent = new Intent(this.activity, ServiceProtocolActivity.class);
        // Apart from this extra's key, the intent matches the one PrivacyClickListener2 builds.
        intent.putExtra("protocol", "protocol");
        intent.setFlags(536870912);
        this.activity.startActivity(intent);

    }
}
