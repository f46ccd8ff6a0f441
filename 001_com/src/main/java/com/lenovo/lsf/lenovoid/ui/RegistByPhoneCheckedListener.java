/*
 * Copies the checkbox state into the activity's privacy-accepted flag on every change, so the flag
 * follows the box.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.CompoundButton;

public class RegistByPhoneCheckedListener
	implements CompoundButton.OnCheckedChangeListener {
	public final RegistByPhoneActivity activity;

	public RegistByPhoneCheckedListener(RegistByPhoneActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		RegistByPhoneActivity.setPrivacyAccepted(activity, isChecked);
	}
}
