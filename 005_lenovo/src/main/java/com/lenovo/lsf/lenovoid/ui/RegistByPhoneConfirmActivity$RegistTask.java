/*
 * Handles the UI side of a phone registration whose work runs in the base RegistAndLoginTask. The
 * commit button is disabled while the task runs and re-enabled when it finishes or is cancelled.
 * The activity's registTask reference is cleared in both cases. On success it forwards the static
 * callback, logs an analytics event and opens StartLoginingGameActivity with the registration
 * details. It then closes all activities. On failure it shows a mapped error and logs the failure
 * code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorUtil;

class RegistByPhoneConfirmActivity$RegistTask extends BaseActivity.RegistAndLoginTask {
	final RegistByPhoneConfirmActivity activity;

	RegistByPhoneConfirmActivity$RegistTask(RegistByPhoneConfirmActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * A cancelled task still reports an error, mapped from getError(), in the error field.
	 */
	protected void onCancelled() {
		if (this.activity.commitButton != null)
			this.activity.commitButton.setEnabled(true);
		this.activity.registTask = null;
		this.activity.errorMsg.setText(ErrorUtil.getRegistError(this.activity.getBaseContext(), getError()));
	}

	@Override
	protected void onProgressUpdate(Boolean... values) {
	}

	@Override
	protected void onPostExecute(Boolean success) {
		this.activity.registTask = null;
		Intent intent = new Intent();
		// RESULT_OK is set before success is checked, so failures report it too.
		this.activity.setResult(Activity.RESULT_OK, intent);
		if (this.activity.commitButton != null) {
			this.activity.commitButton.setEnabled(true);
		}
		if (success) {
			// The static callback is handed on only when one has been set.
			if (RegistByPhoneConfirmActivity.callback != null)
				StartLoginingGameActivity.setCallback(RegistByPhoneConfirmActivity.callback);
			AnalyticsHelper.trackEvent("lenovoid_signup", "clk_signup_phone_r_s", this.activity.mPhone, 1, new ParamMap());
			intent = new Intent(this.activity, StartLoginingGameActivity.class);
			intent.putExtra("rid", this.activity.rid);
			intent.putExtra("username", this.activity.mPhone);
			intent.putExtra("verifycode", this.activity.verifyCode);
			Bundle bundle = new Bundle();
			// The start type goes in a separate Bundle, which is merged into the intent's extras.
			bundle.putInt("startgametype", 2);
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
			// The next screen is started before the existing activities are closed.
			this.activity.closeAllActivity();
		} else {
			this.activity.errorMsg.setText(ErrorUtil.getRegistError(this.activity.getBaseContext(), getError()));
			AnalyticsHelper.trackAction("lenovoid_signup", "clk_signup_phone_r_f", getError());
		}
		// isRunningTask is cleared in both the success and failure branches.
		this.activity.isRunningTask = false;
	}

	@Override
	protected void onPreExecute() {
		if (this.activity.commitButton != null)
			this.activity.commitButton.setEnabled(false);
		this.activity.isRunningTask = true;
	}
}
