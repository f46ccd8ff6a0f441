/*
 * Sends an SMS verification code for phone registration in the background and routes the result.
 * It shows a sending message first. It then calls the server with params[0], the activity's
 * country name and its area code. The reply message is parsed into a numeric code. Zero closes any
 * dialog, clears the stored country and area code, and opens the second registration step. 140 and
 * 160 go to the dialog helper, and any other value shows a network error toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ErrorInfo;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;

import java.util.Locale;

public class CaptchaSendTask extends AsyncTask<String, Void, ErrorInfo> {

	/**
	 * Holds the numeric part of the last server reply, or 0 when the reply does not start with
	 * USS.
	 */
	public int resultCode;
	public final RegistByPhoneActivity activity;

	public CaptchaSendTask(RegistByPhoneActivity activity) {
		this.activity = activity;
	}

	public void onPreExecute() {
		RegistByPhoneActivity.showResultMessage(this.activity, 0,
				"string_sending_captch");
	}

	public ErrorInfo doInBackground(String... params) {

		Context mContext = this.activity.getBaseContext();

		ErrorInfo error = LenovoIdServerApi.sendSmsCode(mContext, params[0],
				RegistByPhoneActivity.getCountryName(this.activity),
				RegistByPhoneActivity.getAreaCode(this.activity));

		return error;
	}

	public void onPostExecute(ErrorInfo result) {
		// Clears the activity's reference to this task and closes the sending message before the
		// result is handled.
		RegistByPhoneActivity.setSendCodeTask(this.activity, null);
		RegistByPhoneActivity.showResultMessage(this.activity, 1, "close");

		String message = result.getMessage();
		// Worked example: "USS-0140" becomes "uss_0140". Its first three letters match USS
		// ignoring case, and substring(4) gives "0140", which parses to 140.
		String resultMessage = message.toLowerCase(Locale.US);
		resultMessage = resultMessage.replace("-", "_");

		Logger.log(RegistByPhoneActivity.getTag(this.activity), message);

		// A reply whose first three characters are not USS counts as success, with code 0.
		if ((resultMessage != null)
				&& (resultMessage.substring(0, 3).equalsIgnoreCase("USS"))) {
			this.resultCode = Integer.valueOf(
					resultMessage.substring(4)).intValue();

		} else {

			this.resultCode = 0;
		}

		Logger.log(RegistByPhoneActivity.getTag(this.activity), "ret--"
				+ this.resultCode);
		if (this.resultCode == 0) {

			if (RegistByPhoneActivity.getDialogUtils(activity) != null) {
				RegistByPhoneActivity.getDialogUtils(activity).dismissDialog();
			}

			// Country and area code are cleared only on success, so after a failure they remain
			// for the next attempt.
			RegistByPhoneActivity.setCountryName(activity, null);
			RegistByPhoneActivity.setAreaCode(activity, null);
			Intent intent = new Intent(activity,
					RegistByPhoneActivitySecondStep.class);
			intent.putExtra("rid", RegistByPhoneActivity.getRid(activity));
			intent.putExtra("appPackageName",
					RegistByPhoneActivity.getAppPackageName(activity));
			intent.putExtra("current_account", RegistByPhoneActivity
					.getPhoneEdit(activity).getText().toString().trim());
			// Request code 1 identifies this launch when the activity receives its result.
			this.activity.startActivityForResult(intent, 1);

		} else if (this.resultCode == 140) {
			RegistByPhoneActivity.getDialogUtils(activity).showRegisterError(this.resultCode);
		} else if (this.resultCode == 160) {
			// For 160 the image dialog is shown, and then it is given a callback that wraps this
			// task.
			RegistByPhoneActivity.getDialogUtils(activity).showDialog();
			RegistByPhoneActivity.getDialogUtils(activity)
					.setListener(new RegistByPhoneCallback(this));
		} else {
			UssDataHelper.showNetworkErrorToast(activity);
		}
	}
}
