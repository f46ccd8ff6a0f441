/*
 * Requests a verification code for the safe-mail or phone-binding screen in the background and
 * routes the numeric result. It sends the entered text, the fixed values 5 and "+86", the
 * activity's tgt data and its two spare captcha strings. On 0 it clears the captcha strings,
 * closes the image dialog and opens the confirm screen. 135, 140, 160 and all other values each
 * have their own dialog path.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

public class SafemailCaptchaTask extends AsyncTask<Void, Integer, Integer> {

	public final SetSafemailOrBindPhoneNumActivity activity;

	public SafemailCaptchaTask(SetSafemailOrBindPhoneNumActivity activity) {
		this.activity = activity;
	}

	public Integer doInBackground(Void... params) {

		// spareText and spareText2 are read from the activity when the request runs.
		Integer ret = LenovoIdServerApi.getVerifyCode(this.activity,
				SetSafemailOrBindPhoneNumActivity.getInputText(this.activity),
				5, "+86",
				SetSafemailOrBindPhoneNumActivity.getTgtData(this.activity),
				this.activity.spareText, this.activity.spareText2);
		return ret;
	}

	public void onPostExecute(Integer ret) {

		// For every result, the loading indicator is dismissed and the activity's task reference
		// is cleared before branching.
		CryptoUtils.dismissLoading();
		this.activity.task = null;

		if (ret.intValue() == 0) {
			this.activity.spareText = null;
			this.activity.spareText2 = null;
			SetSafemailOrBindPhoneNumActivity.getImgDialog(this.activity).dismissDialog();

			Intent intent = new Intent(this.activity,
					SetSafemailOrBindPhoneNumConfirmActivity.class);
			intent.putExtra("currentAccount",
					SetSafemailOrBindPhoneNumActivity
							.getCurrentAccount(this.activity));
			intent.putExtra("subAccount", SetSafemailOrBindPhoneNumActivity
					.getInputText(this.activity));
			intent.putExtra("bindAccountName",
					SetSafemailOrBindPhoneNumActivity
							.getBindAccountName(this.activity));
			intent.putExtra("toSet",
					SetSafemailOrBindPhoneNumActivity.isToSet(this.activity));
			// Request code 5 tags this launch for the activity's result handling. The return skips
			// the error branches below.
			this.activity.startActivityForResult(intent, 5);
			return;
		}

		if (ret.intValue() == 135) {
			UssDataHelper.showDialog(this.activity, "string_invalid_param_request");
			return;
		}
		// 140 shows the dialog helper's register error. 160 reopens the image dialog with a
		// callback that wraps this task. Any other non-zero value, such as 999, gets the
		// failed-captcha dialog.
		if (ret.intValue() == 140) {
			SetSafemailOrBindPhoneNumActivity.getImgDialog(this.activity).showRegisterError(ret.intValue());
		} else if (ret.intValue() == 160) {
			SetSafemailOrBindPhoneNumActivity.getImgDialog(this.activity).showDialog();
			SetSafemailOrBindPhoneNumActivity.getImgDialog(this.activity)
					.setListener(new SafemailCallback(this));
		} else
			UssDataHelper.showDialog(this.activity, "string_failed_get_captcha");
	}
}
