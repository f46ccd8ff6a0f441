/*
 * Holds a dropdown row's text view, which DropdownAdapter stores as that row's tag.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

import android.widget.TextView;

public class DropdownViewHolder {
	final DropdownAdapter adapter;
	TextView textView;

	public DropdownViewHolder(DropdownAdapter adapter) {
		this.adapter = adapter;
	}
}
