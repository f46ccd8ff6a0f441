/*
 * Handles a pick from the card-type dropdown by position, so cardNames and cardIds must be
 * parallel lists.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class AmountItemClickListener implements AdapterView.OnItemClickListener{

	final GameCardChargeActivity activity;

	AmountItemClickListener(GameCardChargeActivity gamecardchargeactivity)
	{
		activity = gamecardchargeactivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		activity.cardTypeView.setText((CharSequence)activity.cardNames.get(i));
		// Any exception from dismiss is swallowed, so the selection still goes on.
		try
		{
			activity.dropdownPopup.dismiss();
			activity.dropdownPopup = null;
		}
		catch(Exception exception) { }
		activity.selectedCardId = (String)activity.cardIds.get(i);
		List list = activity.loadDenominations();
		activity.denominationGrid.setAmounts(list);
		activity.trackChargeType(activity.selectedCardId);
		// The grid amount is scaled by 100 before the fee hint, so 50 becomes 5000, like the text
		// watcher's scaling.
		int j = activity.denominationGrid.getSelectedAmount() * 100;
		activity.updateFeeHint(j);
	}
}
