/*
 * On click, calls the activity's showCardTypeDropdown and passes the clicked view along.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class SubmitClickListener implements android.view.View.OnClickListener
{

	final GameCardChargeActivity activity;

	SubmitClickListener(GameCardChargeActivity gamecardchargeactivity)
	{
		activity = gamecardchargeactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.showCardTypeDropdown(view);
	}
	
}
