/*
 * Opens ServiceProtocolActivity with the "protocol" extra on click, ignoring clicks that the
 * activity reports as rapid.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

public class PsLoginProtocolClickListener implements View.OnClickListener {

	public final PsLoginCommonActivity activity;

	public PsLoginProtocolClickListener(
			PsLoginCommonActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (PsLoginCommonActivity.isRapidClick(activity))
			return;
		Intent intent = new Intent(activity, ServiceProtocolActivity.class);
		intent.putExtra("protocol", "protocol");
		// SINGLE_TOP reuses the protocol screen if it is already on top instead of stacking
		// another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
