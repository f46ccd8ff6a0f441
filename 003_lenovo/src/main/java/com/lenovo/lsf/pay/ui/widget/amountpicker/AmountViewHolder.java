/*
 * Holds one amount cell's divider and text views, stored as that cell's tag for reuse.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

import android.widget.RelativeLayout;
import android.widget.TextView;

class AmountViewHolder {
	RelativeLayout divider;
	TextView amountText;
	final AmountChooserPanel owner;
	
	AmountViewHolder(AmountChooserPanel panel) {
       owner = panel;
	}

}
