/*
 * Click listener for a third-party binding button; it forwards the account name and bind action,
 * both fixed at construction, to BindThirdActivity.handleBindClick.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class BindThirdClickListener implements View.OnClickListener {
	final BindThirdActivity activity;
	private String accountName;
	private String bindAction;

	BindThirdClickListener(BindThirdActivity activity, String accountName,
			String bindAction) {
		this.activity = activity;
		this.accountName = accountName;
		this.bindAction = bindAction;
	}

	@Override
	public final void onClick(View view) {
		// Only clicks on the view with id bindedthird_btn count, and only for the actions tobind
		// or unbind, compared ignoring case; any other action does nothing.
		if (view.getId() == activity.id("bindedthird_btn"))
			if ("tobind".equalsIgnoreCase(bindAction))
				BindThirdActivity.handleBindClick(activity, accountName, bindAction);
			else if ("unbind".equalsIgnoreCase(bindAction))
				BindThirdActivity.handleBindClick(activity, accountName, bindAction);
	}
}
