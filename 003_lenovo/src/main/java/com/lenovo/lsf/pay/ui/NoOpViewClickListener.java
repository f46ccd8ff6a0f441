/*
 * Dialog button handler tied to the charge activity; its click takes no action of its own.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class NoOpViewClickListener extends DialogButtonListener
{

	final GameCardChargeActivity activity;

	NoOpViewClickListener(GameCardChargeActivity gamecardchargeactivity)
	{
		activity = gamecardchargeactivity;
	}


	@Override
    public void onButtonClick(View view)
    {
    }
}
