/*
 * Query-now button of the ConfirmDialog shown after retries run out; it restores retryCount to
 * maxRetries (3) and sends message 1 at once, starting a fresh round.
 */
package com.lenovo.lsf.pay.task.ui;

import android.view.View;

import com.lenovo.lsf.pay.ui.DialogButtonListener;

/**
 * Listener for query now click.
 *
 */
class QueryNowClickListener extends DialogButtonListener {

	final QueryResponseTask owner;

	QueryNowClickListener(QueryResponseTask queryTask) {
		this.owner = queryTask;
	}

	@Override
	public void onButtonClick(View sender) {
		owner.flow.retryCount = owner.flow.maxRetries;
		owner.flow.handler.sendEmptyMessage(1);
	}

}
