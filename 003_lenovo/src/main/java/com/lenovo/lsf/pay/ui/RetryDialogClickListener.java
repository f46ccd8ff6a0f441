/*
 * Sure-button handler for CardChargeCallback's network-error dialog; its click itself takes no
 * action.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class RetryDialogClickListener extends DialogButtonListener
{

	final CardChargeCallback parent;

	RetryDialogClickListener(CardChargeCallback cardchargecallback)
	{
		parent = cardchargecallback;
	}

	@Override
	public void onButtonClick(View view) { }
}
