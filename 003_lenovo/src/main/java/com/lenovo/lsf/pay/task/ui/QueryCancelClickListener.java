/*
 * Cancel button of the ConfirmDialog that QueryResponseTask shows after retries run out; it calls
 * dismiss on the task and schedules no further query.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

/**
 * Listener for cancel click.
 *
 */
class QueryCancelClickListener extends DialogButtonListener {

	final QueryResponseTask owner;

	QueryCancelClickListener(QueryResponseTask queryTask) {
		this.owner = queryTask;
	}

	@Override
	public void onButtonClick(View sender) {
		owner.dismiss();
	}

}
