/*
 * Restyles the account-name field of AccountBindingActivity as it gains or loses focus, and on
 * gaining focus offers the history accounts as a drop-down.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class AccountBindingFocusListener implements View.OnFocusChangeListener {
	final AccountBindingActivity activity;

	AccountBindingFocusListener(AccountBindingActivity activity) {
		this.activity = activity;
	}


	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// "".endsWith(s) is true only when s is empty, so the adapter is attached only while
			// nothing has been typed.
			if ("".endsWith(activity.accountInput.getText()
					.toString())) {
				activity.accountInput.setAdapter(activity.accountAdapter);
			}

			// An empty history array leaves the drop-down closed.
			if (activity.historyAccounts.length > 0) {
				activity.accountInput.showDropDown();
			}

			activity.accountNameLayout.setBackgroundResource(ResourceUtil
					.getResourceId(activity ,"drawable" , "edite_background_focus"));

				 if (activity.hasError) {
					activity.hideError();
				 }
		}else {
			// Losing focus restores both the plain background and the account icon, while gaining
			// focus changes only the background.
			activity.accountNameLayout.setBackgroundResource(ResourceUtil
					.getResourceId(activity ,"drawable" , "edite_background"));
			activity.accountIcon.setImageResource(ResourceUtil
					.getResourceId(activity, "drawable", "text_field_icon_accountname"));
		}
	}
}
