/*
 * Switches the signed-in account to a new account name. It logs out the current account and logs
 * in again with the new name and password, then either broadcasts a request to close the SDK's
 * activities or shows a login-failure toast. onPreExecute shows a loading indicator and stores the
 * lenovoid:realm meta-data value on the activity through setSavedPwd. doInBackground, which
 * AsyncTask runs after onPreExecute, reads that value back with getSavedPwd and passes it as the
 * last login argument.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class UpdateAccountNameTask extends AsyncTask<Void, Void, LoginResult> {
	public final UpdateAccountNameActivityStepForth activity;

	public UpdateAccountNameTask(UpdateAccountNameActivityStepForth activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		CryptoUtils.showLoading(
				activity,
				UssDataHelper.getResourceIdRaw(activity, "string",
						"com_lenovo_lsf_login_common_logining"));

		// read the realm from the application's meta-data
		String realm = null;
		try {
			PackageManager packageManager = this.activity
					.getPackageManager();
			ApplicationInfo appInfo = packageManager
					.getApplicationInfo(this.activity.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// A missing meta-data bundle or key leaves realm null, and that null is still stored.
			if (metaData != null && metaData.get("lenovoid:realm") != null) {
				realm = metaData.get("lenovoid:realm").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn("Utility", "meta-data : DataName is not Found !");
		} catch (Exception e) {
			// Any other exception also ends with realm null, so setSavedPwd is still reached.
			realm = null;
		}
		UpdateAccountNameActivityStepForth.setSavedPwd(activity,
				realm);
	}

	@Override
	public void onPostExecute(LoginResult result) {
		// The confirm button is made clickable again before the result is inspected, for success
		// and failure alike.
		UpdateAccountNameActivityStepForth.getConfirmButton(activity).setClickable(true);
		CryptoUtils.dismissLoading();
		if (!result.errFlag) {
			// ask all SDK activities to close
			Intent intent = new Intent();
			String packageName = activity.getPackageName();
			if (packageName != null) {
				// setPackage limits delivery of the broadcast to receivers in this app's own
				// package.
				intent.setPackage(packageName);
			}
			intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
			activity.sendBroadcast(intent);
		} else {
			Toast.makeText(
					activity,
					UssDataHelper.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_login_failuer"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public LoginResult doInBackground(Void... params) {
		Logger.info(UpdateAccountNameActivityStepForth.getLogTag(activity), "user use different account transfer account logout");
		UserAuthHelper.logout(activity, UpdateAccountNameActivityStepForth.getCurrentAccount(activity), false);
		// The account kind is derived from the new name and passed as the login type.
		int type = Utility.getAccountKind(UpdateAccountNameActivityStepForth.getNewAccountName(activity));
		return UserAuthHelper.loginWithPassword(
				activity,
				UpdateAccountNameActivityStepForth.getNewAccountName(activity), UpdateAccountNameActivityStepForth.getPassword(activity),
				type, false, UpdateAccountNameActivityStepForth.getSavedPwd(activity));
	}

}
