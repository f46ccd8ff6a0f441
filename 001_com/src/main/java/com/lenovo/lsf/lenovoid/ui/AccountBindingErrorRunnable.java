/*
 * Turns an error code from the account-binding flow into a message for the user. It first hides
 * the loading indicator. If the activity's isBusy check returns true it stops there. Otherwise it
 * picks a string resource by code and shows it either through the activity's showMessage routine
 * or as a short toast. The owning thread supplies the activity used for every lookup and display.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

/**
 * Each instance carries exactly one error code and the thread that reported it. Both fields are
 * final, so they are fixed at construction.
 */
public class AccountBindingErrorRunnable implements Runnable {
	public final AccountBindingThread owner;
	public final String errorCode;

	public AccountBindingErrorRunnable(AccountBindingThread owner,
			String errorCode) {
		this.owner = owner;
		this.errorCode = errorCode;
	}

	public void run() {

		// The indicator is dismissed before the busy check, so it goes away even when no message
		// follows.
		CryptoUtils.dismissLoading();

		// When the activity reports itself busy, no message or toast is shown for this error.
		if (AccountBindingActivity.isBusy(this.owner.activity)) {
			return;
		}

		// The chain is first-match, so at most one message appears. Most branches use
		// equalsIgnoreCase, so "uss-0103" selects the same message as "USS-0103". errorCode must
		// not be null, because this first comparison calls a method on it.
		if (this.errorCode.equalsIgnoreCase("USS-0100")) {
			// showMessage receives a resource id that is looked up by its name at run time, not
			// the text itself.
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error7"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0101")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error2"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0103")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error1"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0151")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error6"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0111")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error8"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0105")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error3"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0135")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error10"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0110")) {
			// These two codes appear as short toasts and not as the activity's
			// message.
			Toast.makeText(this.owner.activity, this.owner.activity
					.getResources().getString(
							UssDataHelper.getResourceId(this.owner.activity,
									"string", "lenovouser_onekey_imeiinvalid")),
					Toast.LENGTH_SHORT).show();
		} else if (this.errorCode.equalsIgnoreCase("USS-0999")) {
			// Unlike showMessage, the toast path resolves the id to a string itself through the
			// activity's resources.
			Toast.makeText(
					this.owner.activity,
					this.owner.activity.getResources().getString(
							UssDataHelper.getResourceId(this.owner.activity,
									"string", "psauthen_text20")),
					Toast.LENGTH_SHORT).show();
		} else if (this.errorCode.contains("USS-0191")) {
			// This branch alone uses contains, so it also matches a longer string that includes
			// "USS-0191". The match is case-sensitive, so "uss-0191" is not caught here and falls
			// through to the default message.
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"account_link_third_accout_timeout"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0193")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"account_binding_error"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0194")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"account_has_binding_antheor"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0195")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"thirdaccount_has_binding_antheor_lenovoid"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0170")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_register_error3"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0210")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error11"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0220")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error12"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0126")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"error_hadbind"));
		} else if (this.errorCode.equalsIgnoreCase("USS-0128")) {
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error23"));
		} else {
			// Any code not listed above ends here with the lenovouser_login_error20 message.
			AccountBindingActivity.showMessage(
					this.owner.activity,
					UssDataHelper.getResourceId(this.owner.activity, "string",
							"lenovouser_login_error20"));
		}
	}
}
