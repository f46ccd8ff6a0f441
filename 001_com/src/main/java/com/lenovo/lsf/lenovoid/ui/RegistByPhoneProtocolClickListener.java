/*
 * Opens the service protocol screen from the phone registration screen, passing the extra
 * "protocol" and using FLAG_ACTIVITY_SINGLE_TOP.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

public class RegistByPhoneProtocolClickListener implements View.OnClickListener {
	public final RegistByPhoneActivity activity;

	public RegistByPhoneProtocolClickListener(
			final RegistByPhoneActivity registByPhone) {
		super();
		activity = registByPhone;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while the activity reports it is processing.
		if (!RegistByPhoneActivity.isProcessing(activity)) {
			final Intent serviceProtocolActivity = new Intent(activity,
					ServiceProtocolActivity.class);
			serviceProtocolActivity.putExtra(
					"protocol", "protocol");
			serviceProtocolActivity.setFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(serviceProtocolActivity);
		}
	}
}
