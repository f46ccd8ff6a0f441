/*
 * Fetches the current account's profile from the server in the background and fills the account
 * info screen with it. The constructor reads the account's cached "TgtData" ticket on the calling
 * thread. doInBackground sends the account and ticket to getUserInfoByTgt and logs the account out
 * on error USS-0120. onPostExecute clears the activity's task reference and, if the activity is
 * still open, shows either the failure state or the mail and phone rows, then recalculates the
 * security rate.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.AuthResult;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class AccountInfoLoadTask2 extends AsyncTask<Void, Void, AuthResult> {
	/**
	 * Ticket for the current account, read once at construction; it may be empty, and both
	 * callbacks test that before acting on USS-0120.
	 */
	public String tgt;

	public final AccountInfoActivity activity;

	public AccountInfoLoadTask2(final AccountInfoActivity info) {
		super();
		activity = info;
		// The lookup uses the account that is current when the task is built, and doInBackground
		// reads the current account again when it runs.
		tgt = DataCache.getInstance().getUserData(activity, "TgtData",
				AccountInfoActivity.getCurrentAccount(activity));
	}

	@Override
	public void onPostExecute(AuthResult result) {
		// The reference is cleared before the finishing check, so it is dropped even when the
		// activity is closing.
		AccountInfoActivity.setContactTask(activity, null);
		if (!activity.isFinishing()) {
			// A null result and a result carrying any error code take the same path: the activate
			// view is hidden and the password is marked not strong.
			if (result == null || result.getError() != null) {
				AccountInfoActivity.getActivateView(activity).setVisibility(View.INVISIBLE);
				AccountInfoActivity.setPasswordStrong(activity, false);
				// Only USS-0120 with a non-empty ticket goes further; doInBackground has already
				// logged out, so here the user sees a toast, is sent to PsLoginActivity and this
				// screen finishes.
				if (result != null && "USS-0120".equals(result.getError())) {
					if (!TextUtils.isEmpty(tgt)) {
						Toast.makeText(activity, UssDataHelper.getResourceIdRaw(activity, "string",
								"com_lenovo_lsf_tgt_error"), Toast.LENGTH_SHORT).show();
						try {
							Intent intent = new Intent();
							intent.setClass(activity, PsLoginActivity.class);
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						activity.finish();
					}
				}
			} else {
				AccountInfoActivity.setAccountInfo(activity, result);
				// With no error, isSuccess alone decides the activate view: true hides it, false
				// shows it.
				if (result.isSuccess()) {
					AccountInfoActivity.getActivateView(activity).setVisibility(View.INVISIBLE);
				} else {
					AccountInfoActivity.getActivateView(activity).setVisibility(View.VISIBLE);
				}

				// No pair value means only the current account is known: an account containing "@"
				// fills the mail row (masked, "modify") and leaves the phone row at the bind tip
				// with "unbind"; any other account, such as a digits-only one, fills the phone row
				// instead.
				if (result.getPair() == null
						|| android.text.TextUtils.isEmpty(result.getPair().getValue())) {
					AccountInfoActivity.setPasswordStrong(activity, false);
					if (AccountInfoActivity.getCurrentAccount(activity).contains("@")) {
						AccountInfoActivity.getSafeMailSubtitleView(activity).setText(
								AccountInfoActivity.maskAccountOf(activity, AccountInfoActivity.getCurrentAccount(activity)));
						AccountInfoActivity.getSafeMailStateView(activity).setText(
								UssDataHelper.getResourceId(activity, "string", "info_modify"));
						AccountInfoActivity.getSafePhoneSubtitleView(activity).setText(
								UssDataHelper.getResourceId(activity, "string",
										"info_subtitle_bind_tip"));
						AccountInfoActivity.getSafePhoneStateView(activity).setText(
								UssDataHelper.getResourceId(activity, "string", "info_unbind"));
					} else {
						AccountInfoActivity.getSafePhoneSubtitleView(activity).setText(
								AccountInfoActivity.maskAccountOf(activity, AccountInfoActivity.getCurrentAccount(activity)));
						AccountInfoActivity.getSafePhoneStateView(activity).setText(
								UssDataHelper.getResourceId(activity, "string", "info_modify"));
						AccountInfoActivity.getSafeMailSubtitleView(activity).setText(
								UssDataHelper.getResourceId(activity, "string",
										"info_subtitle_bind_tip"));
						AccountInfoActivity.getSafeMailStateView(activity).setText(
								UssDataHelper.getResourceId(activity, "string", "info_unbind"));
					}
				} else {
					// With a pair value, the current account is first replaced by getTtl(), so the
					// "@" test sees the server's value; that value fills its own row, the pair
					// value fills the other, and both rows show "modify".
					AccountInfoActivity.setPasswordStrong(activity, true);
					AccountInfoActivity.setCurrentAccount(activity, result.getTtl());
					if (AccountInfoActivity.getCurrentAccount(activity).contains("@")) {
						AccountInfoActivity.getSafeMailSubtitleView(activity).setText(
								AccountInfoActivity.maskAccountOf(activity, AccountInfoActivity.getCurrentAccount(activity)));
						AccountInfoActivity.getSafeMailStateView(activity).setText(
								UssDataHelper.getResourceId(activity, "string", "info_modify"));
						AccountInfoActivity.getSafePhoneSubtitleView(activity).setText(
								AccountInfoActivity.maskAccountOf(activity, result.getPair().getValue()));
						AccountInfoActivity.getSafePhoneStateView(activity).setText(
								UssDataHelper.getResourceId(activity, "string", "info_modify"));
					} else {
						AccountInfoActivity.getSafePhoneSubtitleView(activity).setText(
								AccountInfoActivity.maskAccountOf(activity, AccountInfoActivity.getCurrentAccount(activity)));
						AccountInfoActivity.getSafePhoneStateView(activity).setText(
								UssDataHelper.getResourceId(activity, "string", "info_modify"));
						AccountInfoActivity.getSafeMailSubtitleView(activity).setText(
								AccountInfoActivity.maskAccountOf(activity, result.getPair().getValue()));
						AccountInfoActivity.getSafeMailStateView(activity).setText(
								UssDataHelper.getResourceId(activity, "string", "info_modify"));
					}
				}
			}
			// Reached on both the error and the success paths, as long as the activity is not
			// finishing.
			AccountInfoActivity.updateSecurityRate(activity);
		}
	}

	@Override
	public AuthResult doInBackground(Void... arg0) {
		// Runs off the UI thread, so it takes the base context rather than touching any views.
		AuthResult result = LenovoIdServerApi.getUserInfoByTgt(activity.getBaseContext(),
				AccountInfoActivity.getCurrentAccount(activity), tgt);

		// The logout happens here on the worker thread, before onPostExecute shows the toast; a
		// null result or an empty ticket skips it.
		if ((result != null) && !TextUtils.isEmpty(tgt) && "USS-0120".equals(result.getError())) {
			Logger.log("AccountInfoActivity", "userinfo USS-0120 logout");
			UserAuthHelper.logout(activity, AccountInfoActivity.getCurrentAccount(activity), false);
		}

		return result;
	}
}
