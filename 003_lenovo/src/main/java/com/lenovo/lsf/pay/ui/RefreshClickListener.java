/*
 * Calls the charge activity's validateAndSubmit on every click of the view it is set on.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener
{

	final GameCardChargeActivity activity;

	RefreshClickListener(GameCardChargeActivity gamecardchargeactivity)
	{
		activity = gamecardchargeactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.validateAndSubmit();
	}
}
