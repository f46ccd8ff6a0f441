/*
 * A callback that GridAmountPanel calls at the end of each item click.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

public interface SelectionListener {

	void onSelectionChanged();

}
