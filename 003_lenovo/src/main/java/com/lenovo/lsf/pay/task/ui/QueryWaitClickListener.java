/*
 * Wait button of QueryResponseTask's dialog for an order still pending after retries run out; it
 * only calls dismiss on the task.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

/**
 * Listener for wait click.
 *
 */
class QueryWaitClickListener extends DialogButtonListener {
	final QueryResponseTask owner;

	QueryWaitClickListener(QueryResponseTask queryTask) {
		this.owner = queryTask;
	}

	@Override
	public void onButtonClick(View sender) {
		owner.dismiss();
	}
}
