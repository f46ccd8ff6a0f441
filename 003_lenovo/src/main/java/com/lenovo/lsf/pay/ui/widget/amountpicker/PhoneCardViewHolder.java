/*
 * Holds a phone card amount cell's divider and text views, stored as the cell's tag.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

import android.widget.RelativeLayout;
import android.widget.TextView;

class PhoneCardViewHolder {
	RelativeLayout divider;
	TextView amountText;
	final PhoneCardAmountPanel owner;
	
	PhoneCardViewHolder(PhoneCardAmountPanel panel) {
       owner = panel;
	}

}
