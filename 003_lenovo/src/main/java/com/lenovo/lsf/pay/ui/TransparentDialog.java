/*
 * Dialog whose window background is set to transparent in the constructor, so only its content is
 * drawn.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.app.Dialog;

public class TransparentDialog extends Dialog {
	public TransparentDialog(Activity context) {
		super(context);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
}
