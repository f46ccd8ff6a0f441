/*
 * Draws one recycled cell per GridAmountPanel amount, using the panel's inflater, context and list
 * directly.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

public class PanelAmountAdapter extends BaseAdapter {
	final GridAmountPanel panel;

	public PanelAmountAdapter(GridAmountPanel panel, Context context) {
		this.panel = panel;
		// Replaces the panel's context with the one passed in.
		panel.context = context;
	}

	public int getCount() {
		return panel.amounts.size();
	}

	public Object getItem(int position) {
		// Gives a null item and id 0 for every position, because the panel reads amounts by
		// position itself.
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int row, View rowView, ViewGroup parent) {
		PanelViewHolder holder = null;
		if (rowView == null) {
			holder = new PanelViewHolder(panel);
			rowView = panel.inflater.inflate(ResourceUtil
							.getLayoutId(panel.context,
									"com_lenovo_lsf_pay_select_amount_item"),
					parent, false);
			holder.divider = (RelativeLayout) rowView.findViewById(ResourceUtil
					.getIdId(panel.context, "line_select_amount"));
			holder.amountText = (TextView) rowView.findViewById(ResourceUtil
					.getIdId(panel.context, "tv_select_amount"));
			rowView.setTag(holder);
		} else {
			holder = (PanelViewHolder) rowView.getTag();
		}

		// Row 0 gets the selected colors on every bind, matching the panel's starting position 0.
		// Other rows are reset, so a recycled view loses any old highlighting.
		if (row == 0) {
			rowView.setBackgroundColor(Color.parseColor("#0b7cda"));
			holder.amountText.setTextColor(Color.parseColor("#ffffff"));
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			rowView.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.amountText.setTextColor(Color.parseColor("#535353"));
			holder.divider.setVisibility(View.VISIBLE);
		}

		// Items must be Integer; 100 is shown as "100元".
		Integer integer = (Integer) panel.amounts.get(row);
		holder.amountText.setText(String.valueOf(integer) + "元");
		return rowView;
	}
}
