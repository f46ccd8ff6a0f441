/*
 * Sends the scanned text and user name to loginByQRCode off the UI thread and acts on the returned
 * string on the UI thread. A non-null value gets an error dialog. USS-C0202 and USS-0233 each have
 * their own message and any other value gets a generic one. Each of the three callbacks finishes
 * the scanner on success. A null value opens WebLoginConfirmActivity.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

public class ScanLoginTask extends AsyncTask<Void, Void, String> {

	public final String text;
	public final String userName;
	public final CaptureActivity activity;

	public ScanLoginTask(CaptureActivity activity, String text, String un) {
		this.activity = activity;
		this.text = text;
		this.userName = un;
	}

	@Override
	public String doInBackground(Void... params) {
		return LenovoIdServerApi.loginByQRCode(activity, text, userName);
	}

	@Override
	public void onPostExecute(String resultXml) {
		// A null result means the code was accepted and the login has to be confirmed
		if (resultXml != null) {
			// USS-C0202 is matched case-sensitively, USS-0233 ignoring case.
			if ("USS-C0202".equals(resultXml)) {
                DialogUtil.showPersistentDialog(activity, null, CaptureActivity.getStringResource(activity, "qr_tgt_error"),
                        null, UssDataHelper.getResourceId(activity, "string", "lenovouser_btn_ok"), -1, false, new ScanRetryCallback(
                                this), false, true);
			} else if ("USS-0233".equalsIgnoreCase(resultXml)) {
                DialogUtil.showPersistentDialog(activity, null, CaptureActivity.getStringResourceByKey(activity, "qr_scanner_hint_4"),
                        null, UssDataHelper.getResourceId(activity, "string", "lenovouser_btn_ok"), -1, false,
                        new ScanDismissCallback(this), false, true);
			} else {
                DialogUtil.showPersistentDialog(activity, null,
                        CaptureActivity.getStringResourceOrThrow(activity, "lenovouser_login_error21"), null, UssDataHelper.getResourceId(activity, "string",
                                "lenovouser_btn_ok"), -1, false, new ScanFailCallback(this), false, true);
			}
		} else {
            // The confirm screen reads qrcode_value into qrCodeValue; request code 11 lets
            // CaptureActivity.onActivityResult close the scanner when the screen returns 12 or 13.
            Intent intent = new Intent(activity, WebLoginConfirmActivity.class);
            intent.putExtra("qrcode_value", text);
            activity.startActivityForResult(intent, 11);
        }
	}
}
