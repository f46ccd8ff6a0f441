/*
 * Runs when the watched view gains focus: it puts the charge activity into custom-amount mode,
 * zeroes the fee hint and clears the denomination grid's selection, restyling the previously
 * selected cell.
 */
package com.lenovo.lsf.pay.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

class AmountFocusChangeListener3 implements android.view.View.OnFocusChangeListener
{

	final GameCardChargeActivity activity;

	AmountFocusChangeListener3(GameCardChargeActivity gamecardchargeactivity)
	{
		activity = gamecardchargeactivity;
	}

	@Override
	public void onFocusChange(View view, boolean flag)
	{
		// Only gaining focus acts; losing focus leaves the mode and the grid as they are.
		if(flag)
		{
			activity.customAmountMode = true;
			activity.updateFeeHint(0);
			// clear the highlight of the previously selected denomination
			if(activity.denominationGrid.getSelectedPosition() != -1)
			{
				View view1 = activity.denominationGrid.getGrid().getChildAt(activity.denominationGrid.getSelectedPosition());
				// getChildAt returns null when the selected position has no laid-out child, and
				// then the restyle is skipped.
				if(null != view1)
				{
					TextView textview = (TextView)view1.findViewById(ResourceUtil.getIdId(activity.context, "tv_select_amount"));
					view1.setBackgroundColor(Color.parseColor("#ffffff"));
					textview.setTextColor(Color.parseColor("#535353"));
					((RelativeLayout)view1.findViewById(ResourceUtil.getIdId(activity.context, "line_select_amount"))).setVisibility(View.VISIBLE);
				}
			}
			// This runs even when nothing was selected, so the selection is -1 after every focus
			// gain.
			activity.denominationGrid.setSelectedPosition(-1);
		}
	}
}
