/*
 * Opens ServiceProtocolActivity with the "privacy" extra set to "privacy" when the phone
 * registration link is clicked, unless isClickTooFast reports a repeat click.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

public class PrivacyClickListener implements View.OnClickListener {

    public final RegistByPhoneActivity activity;

    public PrivacyClickListener(RegistByPhoneActivity phoneActivity) {
        activity = phoneActivity;
    }

    @Override
    public void onClick(View view) {
        if (!RegistByPhoneActivity.isClickTooFast(activity)){
            startActivity("privacy");
        }
    }

    private void startActivity(String type){
        Intent intent = new Intent(activity, ServiceProtocolActivity.class);
        intent.putExtra("privacy", type);
        // setFlags replaces any flags already on the intent instead of adding to them.
        intent.setFlags(536870912);
        activity.startActivity(intent);
    }
}
