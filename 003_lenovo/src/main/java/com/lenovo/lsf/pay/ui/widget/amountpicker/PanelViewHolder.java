/*
 * Holds a GridAmountPanel cell's divider and text views, kept in the cell's tag.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

import android.widget.RelativeLayout;
import android.widget.TextView;

class PanelViewHolder {
	RelativeLayout divider;
	TextView amountText;
	final GridAmountPanel owner;
	
	PanelViewHolder(GridAmountPanel panel) {
       owner = panel;
	}

}
