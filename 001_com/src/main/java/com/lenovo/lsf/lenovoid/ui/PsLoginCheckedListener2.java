/*
 * Copies every check box change on the login screen into PsLoginActivity through setCheckedState,
 * passing isChecked unchanged.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.CompoundButton;

/**
 * Listener for the check box of the login screen.
 */
public class PsLoginCheckedListener2 implements CompoundButton.OnCheckedChangeListener
{
	public final PsLoginActivity activity;

	public PsLoginCheckedListener2(PsLoginActivity psLoginActivity)
	{
		activity = psLoginActivity;
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        PsLoginActivity.setCheckedState(activity, isChecked);
    }
}
