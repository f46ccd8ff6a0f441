/*
 * Signs the user in with the new password after a reset on FindPasswordConfirmActivity. In the
 * background it first logs out any other account signed in locally, then logs in, and when a rid
 * is present fetches a session token for it. onPostExecute shows a short toast and always finishes
 * the activity: result 3 with the user name, new password and, if obtained, the token as extras on
 * success, or result 2 on failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.network.AuthResult;
import com.lenovo.lsf.lenovoid.userauth.LocalAccountHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class FindPasswordConfirmLoginTask extends
		AsyncTask<Object, Object, AuthResult> {
	final FindPasswordConfirmActivity activity;
	/**
	 * Written in doInBackground and read in onPostExecute; stays null when login fails or rid is
	 * empty.
	 */
	private String sessionToken = null;

	private FindPasswordConfirmLoginTask(
			FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		ProgressDialogUtil.showProgress(activity, ResourceUtil
				.getResourceIdRaw(activity, "string", "com_lenovo_lsf_lenovouser_login_progess"));
	}

	protected final void onPostExecute(AuthResult result) {
		ProgressDialogUtil.dismissProgress();
		FindPasswordConfirmActivity.access$2300(activity);
		if (!result.failed) {
			// Toast duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(
					activity,
					activity.getString(ResourceUtil.getResourceIdRaw(activity, "string", "com_lenovo_lsf_string_login_success")),
					0).show();
			Intent intent;
			(intent = new Intent()).putExtra("UserName", activity.account);
            intent.putExtra("Password", activity.newPassword);
            // The st extra is added only when a token was fetched, so a caller reading it must
            // allow for it to be absent.
            if (sessionToken != null)
                intent.putExtra("st", sessionToken);
            activity.setResult(3, intent);
			activity.finish();
		} else {
			Toast.makeText(
					activity
					,activity.getString(
							ResourceUtil
							.getResourceIdRaw(activity, "string", "com_lenovo_lsf_string_login_failuer"))
							, 0)
					.show();
			activity.setResult(2);
			activity.finish();
		}
	}

	protected final AuthResult doInBackground(Object aobj[]) {
		String localAccount = LocalAccountHelper.getCurrentAccount(activity);
        if (!activity.account.equalsIgnoreCase(localAccount) && !TextUtils.isEmpty(localAccount))
        {
            Logger.info("FindPasswordConfirmActivity", "user use different account find password logout");
            NormalSingleUserAuthHelper.logout(activity, localAccount, false);
        }
        AuthResult result = NormalSingleUserAuthHelper.login(activity, activity.account, activity.newPassword, false, activity.rid);
        if (!result.failed && !TextUtils.isEmpty(activity.rid)) {
            // Read again after login, since the earlier value was taken before login ran and may
            // name the account just logged out.
            localAccount = LocalAccountHelper.getCurrentAccount(activity);
            sessionToken = LocalAccountHelper.getSessionToken(activity, activity.rid, localAccount, true, activity.appPackageName);
        }
        return result;
	}

	FindPasswordConfirmLoginTask(FindPasswordConfirmActivity activity,
			byte ignored) {
		this(activity);
	}
}
