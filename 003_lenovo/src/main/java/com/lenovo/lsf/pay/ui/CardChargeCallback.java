/*
 * Handles the signing step before a game-card charge. On result code 0 it stores the signature on
 * the activity as extraData, then calls doCharge with the card details it was built with. On -2 it
 * shows a network-error dialog, and any other code does nothing.
 */
package com.lenovo.lsf.pay.ui;

import android.graphics.drawable.Drawable;

import com.lenovo.lsf.pay.response.SignResponse;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class CardChargeCallback implements ResultCallback
{

	/**
	 * The card details are held here only until the sign response arrives, because doCharge needs
	 * them afterwards.
	 */
	final String serial;
	final String password;
	final String cardType;
	final GameCardChargeActivity activity;

	CardChargeCallback(GameCardChargeActivity gamecardchargeactivity, String s, String s1, String s2)
	{
		activity = gamecardchargeactivity;
		serial = s;
		password = s1;
		cardType = s2;
	}

	public void onChargeResponse(SignResponse signresponse)
	{
		if(signresponse.getResultCode() == 0)
		{
			// The signature is stored before doCharge is called, which happens on the next line.
			activity.extraData = signresponse.getSign();
			activity.doCharge(serial, password, cardType);
		} else
		if(signresponse.getResultCode() == -2)
		{
			// Cancel and outside touches are turned off, so the dialog closes only through its
			// sure button.
			Drawable drawable = activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity.context, "com_lenovo_lsf_pay_network_error"));
			MessageDialog messagedialog = new MessageDialog(activity);
			messagedialog.setMessage(ResourceUtil.getStringId(activity.context, "com_lenovo_lsf_pay_network_unconnent")).setCancelable(false).setMessageDrawable(drawable).setCanceledOnTouchOutside(false).setSureButton(new RetryDialogClickListener(this)).show();
		}
	}

	@Override
	public void onResult(Object response)
	{
		// response must be a SignResponse, otherwise a ClassCastException is thrown.
		onChargeResponse((SignResponse)response);
	}
}
