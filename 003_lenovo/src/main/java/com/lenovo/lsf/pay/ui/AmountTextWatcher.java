/*
 * Recomputes the fee hint on every edit of the amount field, reading the field itself rather than
 * the callback arguments.
 */
package com.lenovo.lsf.pay.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher{

	final GameCardChargeActivity activity;

	AmountTextWatcher(GameCardChargeActivity gamecardchargeactivity)
	{
		activity = gamecardchargeactivity;
	}

	@Override
	public void afterTextChanged(Editable editable) { }

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
		try
		{
			// "30" gives 3000, while empty text or text parseInt rejects, such as "12.5", gives 0.
			if(!TextUtils.isEmpty(activity.amountInput.getText()))
			{
				int l = Integer.parseInt(activity.amountInput.getText().toString().trim()) * 100;
				activity.updateFeeHint(l);
			} else
			{
				activity.updateFeeHint(0);
			}
			return;
		}
		catch(Exception exception)
		{
			activity.updateFeeHint(0);
		}
	}
}
