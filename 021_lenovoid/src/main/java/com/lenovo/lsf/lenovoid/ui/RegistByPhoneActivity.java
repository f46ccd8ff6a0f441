/*
 * Runs the first step of registering by phone number: it checks the typed number, asks the server
 * whether the number can still be used, and then requests an SMS verify code. Two background tasks
 * run in a chain. CheckIsCanUseTask's success path calls getVerifyCode, which starts
 * GetSMSVerifyCodeTask, and that task's success opens the confirmation screen with the number and
 * the authtokenType value. Each task field stays non-null while its task runs, so a second start
 * is refused. A static callback set before launch is passed on to the confirmation screen once the
 * code has been sent.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.net.ResponseResult;
import com.lenovo.lsf.lenovoid.utility.ErrorUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

public class RegistByPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	EditText phoneEText;

	TextView errorMessage;

	Button registBtn;

	/**
	 * True from the start of the availability check until its result arrives. While it is true,
	 * back presses are ignored.
	 */
	boolean isRunningTask = false;

	CheckIsCanUseTask checkIsCanUseTask;

	GetSMSVerifyCodeTask getSMSVerifyCodeTask;

	private String rid;

	/**
	 * Static, so it is shared by every instance. It is set by setCallback before this screen is
	 * used.
	 */
	static OnAuthenListener callback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen rebuilt from saved state closes itself rather than resuming a half-finished
		// registration.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		setContentView(ResourceProxy.getResource(this, "layout",
						"com_lenovo_lsf_activity_regist_by_phone_step1"));

		// Kept only so it can be forwarded to the confirmation screen in gotoSecond.
		rid = getIntent().getStringExtra("authtokenType");

		initUi();
	}

	public static void setCallback(OnAuthenListener cb) {
		RegistByPhoneActivity.callback = cb;
	}

	private void initUi() {

		phoneEText = ((EditText) findViewById(id("phone_etext")));

		errorMessage = (TextView) findViewById(id("error_msg"));

		registBtn = ((Button) findViewById(id("regist_btn")));
		registBtn.setOnClickListener(this);

	}

	@Override
	public String getCustomTitle() {
		return getString(stringInternal("title_regist"));
	}

	public void onBackPressed() {
		// 任务执行中不可以回退
		if (isRunningTask) {
			return;
		}
		super.onBackPressed();
	}

	public void onClick(View v) {

		if (v.getId() == id("regist_btn")) {

			if (checkInputAndNetwork()) {

				errorMessage.setText("");

				EventTracker.trackEvent2("lenovoid_signup",
						"clk_signup_phone");

				checkIsRegist();
			}
		}

	}

	/**
	 * Checks run in this order: empty, then format, then network. The first one that fails shows
	 * its message and stops the request.
	 */
	private boolean checkInputAndNetwork() {

		if (TextUtils.isEmpty(phoneEText.getText())) {
			errorMessage.setText(stringInternal("error_empty_phone"));
			return false;
		}
		if (!PatternUtil.checkPhoneNum(phoneEText.getText().toString())) {
			errorMessage.setText(stringInternal("error_wrong_phone"));
			return false;
		}

		if (!NetworkUtil.hasNetwork(this)) {

			errorMessage.setText(stringInternal("string_no_net_work"));
			return false;
		}

		return true;
	}

	private void checkIsRegist() {

		// The field is cleared in onPostExecute, so taps made while a check is running start
		// nothing.
		if (null == checkIsCanUseTask) {
			checkIsCanUseTask = new CheckIsCanUseTask(this);
			checkIsCanUseTask.execute();
		}
	}

	final void gotoSecond(String account) {

		Intent i = new Intent(this, RegistByPhoneConfirmActivity.class);
		i.putExtra("registAccount", account);
		i.putExtra("authtokenType", rid);

		startActivity(i);

	}

	/**
	 * Reached only from the availability check's success path. It uses the number currently in the
	 * field.
	 */
	final void getVerifyCode() {

		if (null == getSMSVerifyCodeTask) {
			getSMSVerifyCodeTask = new GetSMSVerifyCodeTask(this);

			getSMSVerifyCodeTask.execute(phoneEText.getText().toString());
		}
	}

	static class CheckIsCanUseTask extends AsyncTask<Void, Integer, Boolean> {

		final RegistByPhoneActivity activity;

		CheckIsCanUseTask(RegistByPhoneActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			return LenovoIdServerApi.isAccountCanUse(activity,
					activity.phoneEText.getText().toString());
		}

		/**
		 * The button stays disabled on the success path until GetSMSVerifyCodeTask finishes,
		 * because only the failure branch below re-enables it.
		 */
		protected void onPreExecute() {
			if (null != activity.registBtn) {
				activity.registBtn.setEnabled(false);
			}
			activity.isRunningTask = true;
			super.onPreExecute();
		}

		protected void onPostExecute(Boolean isUsable) {

			activity.checkIsCanUseTask = null;

			// The server said the number cannot be used. The button is enabled again for another
			// attempt.
			if (!isUsable) {
				if (null != activity.registBtn) {
					activity.registBtn.setEnabled(true);
				}

				activity.errorMessage.setText(ResourceProxy.getResource(activity,
						"string", "com_lenovo_lsf_error_uss_0104"));
			} else {
				activity.getVerifyCode();
			}

			// This is cleared after getVerifyCode has already started the SMS task, so back works
			// again while the code request runs.
			activity.isRunningTask = false;

		}
	}

	static class GetSMSVerifyCodeTask extends AsyncTask<String, Integer, ResponseResult> {
		private String phone;

		final RegistByPhoneActivity activity;

		GetSMSVerifyCodeTask(RegistByPhoneActivity activity) {
			super();
			this.activity = activity;
		}

		protected ResponseResult doInBackground(String params[]) {
			// The number is stored so that onPostExecute forwards exactly the number the code was
			// sent to, even if the field has changed since.
			phone = params[0];
			return LenovoIdServerApi.getRegistByPhoneVC(activity.getBaseContext(), params[0]);
		}

		protected String getPhone() {
			return phone;
		}

		protected void onPostExecute(ResponseResult result) {
			activity.getSMSVerifyCodeTask = null;
			if (null != activity.registBtn) {
				activity.registBtn.setEnabled(true);
			}
			// The callback is handed on after the start request. The confirmation screen reads it
			// only when registration finishes.
			if (result.isSuccess()) {
				activity.gotoSecond(getPhone());
				if (null != callback) {
					RegistByPhoneConfirmActivity.setCallback(callback);
				}
			} else {
				activity.errorMessage.setText(ErrorUtil.getVerifyCodeError(
						activity.getBaseContext(), result.getErrorCode()));
			}
		}
	}
}
