/*
 * Button of QueryResponseTask's code-332 dialog; it calls dismiss on the task, then reset on the
 * pay helper held by the PayQueryFlow.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

/**
 * Listener for exit click.
 *
 */
class QueryExitClickListener extends DialogButtonListener {

	final QueryResponseTask owner;

	QueryExitClickListener(QueryResponseTask queryTask) {
		this.owner = queryTask;
	}

	@Override
	public void onButtonClick(View sender) {
		owner.dismiss();
		owner.flow.payParams.reset();
	}
}
