/*
 * Shows each entry of a list as one text row in a dropdown, reusing inflated rows through a
 * DropdownViewHolder kept in each row's tag.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

import java.util.ArrayList;

public class DropdownAdapter extends BaseAdapter {
	ArrayList items;
	Context context;
	LayoutInflater inflater;

	public DropdownAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		// Returns the raw entry, and getItemId reports the index itself as the id.
		return items.get(index);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int index, View view, ViewGroup parent) {
		DropdownViewHolder holder;
		if (view == null) {
			// Inflated without a parent, so layout parameters declared on the layout's root are
			// dropped.
			view = inflater.inflate(ResourceUtil.getLayoutId(context,
					"com_lenovo_lsf_pay_activity_myspinner_dropdown_items"),
					null);
			holder = new DropdownViewHolder(this);
			holder.textView = (TextView) view.findViewById(ResourceUtil
					.getIdId(context, "text1"));
			view.setTag(holder);
		} else {
			holder = (DropdownViewHolder) view.getTag();
		}
		// Every entry must be a CharSequence, or this cast throws ClassCastException.
		holder.textView.setText((CharSequence) items.get(index));
		return view;
	}
}
