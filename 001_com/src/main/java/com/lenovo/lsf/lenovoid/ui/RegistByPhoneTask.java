/*
 * Registers and logs in by phone in the background and hands the outcome to the calling screen.
 * onPreExecute copies the password and shows a progress message. doInBackground logs in,
 * cancelling on error and otherwise building an STInfo. A cancel leads to onCancelled, which maps
 * the error code to a string resource; success leads to onPostExecute, which finishes the activity
 * with the ST and its TTL.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.Logger;

import java.util.Locale;

public class RegistByPhoneTask extends AsyncTask<String, Boolean, STInfo> {
	public final RegistByPhoneActivityThirdStep step;

	/**
	 * Copied from the view on the UI thread so doInBackground uses this copy and not the EditText.
	 */
	public String password;

	public String errorCode;

	public STInfo stInfo;

	public String token;

	public RegistByPhoneTask(RegistByPhoneActivityThirdStep activity) {
		this.step = activity;
	}

	@Override
	public void onPreExecute() {
		password = RegistByPhoneActivityThirdStep.getPasswordInput(step)
				.getText().toString();
		RegistByPhoneActivityThirdStep.showMessage(step, 0,
				"string_is_registing");
	}

	@Override
	public STInfo doInBackground(String... params) {
		Logger.debug("RegistByPhoneActivityThirdStep", "regLogin"
				+ step.deviceInfo);
		LoginResult regResult = UserAuthHelper.loginByUsername(step,
				RegistByPhoneActivityThirdStep.getCurrentAccount(step),
				RegistByPhoneActivityThirdStep.getCaptcha(step),
				step.deviceInfo, step.countryCode, password);
		if (regResult.errFlag) {
			Logger.info("RegistByPhoneActivityThirdStep", "regist: fail");
			errorCode = regResult.getMessage();
			// cancel(false) makes the framework call onCancelled instead of onPostExecute once
			// this method returns.
			cancel(false);
		} else {
			Logger.info("RegistByPhoneActivityThirdStep", "regist: success");
			token = regResult.getMessage();
			// With a rid, an ST is requested for that rid and the cached user id; if the reply
			// holds no ST, an STInfo is built from the login token instead.
			if (RegistByPhoneActivityThirdStep.getRid(step) != null) {
				String openId = LoginFlow.getCachedUserId(step);
				stInfo = LoginFlow.getStToken(step, RegistByPhoneActivityThirdStep.getRid(step), openId,null,
						true, RegistByPhoneActivityThirdStep
								.getAppPackageName(step), null);
				if (!stInfo.isStinfo()) {
					stInfo = UserAuthHelper2.buildStInfo(true, token, null);
				}
			} else {
				stInfo = UserAuthHelper2.buildStInfo(true, token, null);
				// Only this branch publishes progress, so the success-and-login message appears
				// only when there is no rid.
				publishProgress(true);
			}
		}

		return stInfo;
	}

	@Override
	public void onProgressUpdate(Boolean... values) {
		RegistByPhoneActivityThirdStep.showMessage(step, 0,
				"string_regist_sucess_and_login_with_point");
	}

	@Override
	public void onCancelled() {
		RegistByPhoneActivityThirdStep.setCheckTask(step, null);
		RegistByPhoneActivityThirdStep.showMessage(step, 1,
				"colse");
		// show error
		if (!TextUtils.isEmpty(errorCode)) {
			// Example: "USS-0140" becomes "uss_0140" and is looked up as
			// com_lenovo_lsf_error_uss_0140; a missing resource falls back to the net-exception
			// string.
			String error = errorCode.replace("-", "_").toLowerCase(Locale.US);
			int resId = UssDataHelper.getResourceIdRaw(
					step.getBaseContext(), "string", "com_lenovo_lsf_error_"
					+ error);
			if (resId <= 0)
				resId = UssDataHelper.getResourceIdRaw(
						step.getBaseContext(), "string",
						"com_lenovo_lsf_error_net_exception");
			// This code returns result 140 and the typed password to the caller instead of showing
			// a dialog.
			if ("uss-0140".equalsIgnoreCase(errorCode)) {
				Intent intent = new Intent();
				intent.putExtra("pwd", password);
				step.setResult(140, intent);
				step.finish();
			} else {
				UssDataHelper.showDialog(step, resId);
			}
		}
	}

	@Override
	public void onPostExecute(STInfo tinfo) {
		RegistByPhoneActivityThirdStep.setCheckTask(step, null);
		RegistByPhoneActivityThirdStep.showMessage(step, 1,
				"colse");
		if (tinfo != null) {
			// The st extra holds the ST on success and the error code otherwise.
			String st = tinfo.isStinfo() ? tinfo.getSt() : tinfo.getErrorCode();

			Intent intent = new Intent();
			intent.putExtra("ret", true);
			intent.putExtra("st", st);
			intent.putExtra("ttl", tinfo.getStTTL());
			step.setResult(Activity.RESULT_OK, intent);
			step.finish();
		}
	}

}
