/*
 * A GridView for AmountChooserPanel that measures to its full content height instead of a
 * scrolling viewport.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AmountGridView extends GridView {
	final AmountChooserPanel owner;

	public AmountGridView(AmountChooserPanel panel, Context context,
			AttributeSet attrs) {
		super(context, attrs);
		owner = panel;
	}

	// measure tall enough to show every row without scrolling
	@Override
	protected void onMeasure(int size, int mode) {
     // A spec keeps its mode in the top two bits, so the size is shifted right by two to fit; the
     // incoming height spec is ignored.
     super.onMeasure(size, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
             MeasureSpec.AT_MOST));
	}

}
