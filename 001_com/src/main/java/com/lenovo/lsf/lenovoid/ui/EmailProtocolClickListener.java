/*
 * Opens the service protocol page of type "protocol" from the email registration screen, ignoring
 * clicks that checkFastClick reports as too fast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

public class EmailProtocolClickListener implements View.OnClickListener {

    public final RegistByEmailActivity activity;

    public EmailProtocolClickListener(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!RegistByEmailActivity.checkFastClick(activity)){
            RegistByEmailActivity.openServiceProtocol(activity, view, "protocol");
        }
    }
}
