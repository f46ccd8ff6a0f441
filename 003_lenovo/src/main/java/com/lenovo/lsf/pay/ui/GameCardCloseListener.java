/*
 * Click listener that closes the game card charge activity by calling finish on any click.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.view.View.OnClickListener;

class GameCardCloseListener implements OnClickListener {
	final GameCardChargeActivity activity;

	GameCardCloseListener(GameCardChargeActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
