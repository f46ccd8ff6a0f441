/*
 * First step of password recovery. The user enters an account, which is checked locally and then
 * on the server before a verify code is requested and the confirm screen opens. A tap on next
 * validates the input, then CheckIsCanUseTask queries the server. Only a false answer leads
 * GetCaptchTask to request a code, and success then opens FindPasswordConfirmActivity. Each task
 * field is null while idle, so a second tap cannot start a duplicate, and the static callback is
 * passed on to the confirm screen.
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
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_findpwd_next;
	private EditText et_findpwd_account;
	private String account;
	private TextView tv_find_pwd_error_tip;
	private GetCaptchTask getCaptchTask;
	private CheckIsCanUseTask checkIsCanUseTask;
	private static OnAuthenListener callback;
	private String mRid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance finishes at once instead of restoring its state.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		setContentView(ResourceProxy.getResource(this, "layout",
				"com_lenovo_lsf_activity_find_password"));
		Intent intent = getIntent();
		// The rid extra is passed on to the confirm screen unchanged.
		mRid = intent.getStringExtra("rid");
		initViews();
		setClickListener();
		// 输入的账号
		account = getIntent().getStringExtra("current_account");

		et_findpwd_account.setText(account);
		// Places the cursor after the prefilled account text.
		if (!TextUtils.isEmpty(account)) {
			et_findpwd_account.setSelection(et_findpwd_account.length());
		}
	}

	private void initViews() {
		btn_findpwd_next = (Button) findViewById(ResourceProxy.getResource(
				this, "id", "btn_findpwd_next"));
		et_findpwd_account = (EditText) findViewById(ResourceProxy
				.getResource(this, "id", "et_findpwd_account"));
		tv_find_pwd_error_tip = (TextView) findViewById(ResourceProxy
				.getResource(this, "id", "tv_find_pwd_error_tip"));
	}

	private void setClickListener() {
		btn_findpwd_next.setOnClickListener(this);
	}

	private void showErrorTip(int stringId){
		// The tip may start invisible; once shown it stays visible and only its text changes.
		if (tv_find_pwd_error_tip.getVisibility() == View.INVISIBLE) {
			tv_find_pwd_error_tip.setVisibility(View.VISIBLE);
		}
		tv_find_pwd_error_tip.setText(stringId);
	}

	private void goToNext(String account) {
		// Passed through a static setter before the start, because the listener cannot be carried
		// in the Intent.
		if(callback != null) {
			FindPasswordConfirmActivity.setCallback(callback);
		}
		Intent intent = new Intent(this, FindPasswordConfirmActivity.class);
		intent.putExtra("findpwdAccount", account);
		intent.putExtra("rid", mRid);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 2 for request 1 from the confirm screen finishes this screen as well; any
		// other result leaves it open.
		if(requestCode == 1 && resultCode == 2) {
			finish();
		}
	}

	/**
	 * Static, so every instance shares it, and it outlives this activity until it is replaced.
	 */
	public static void setCallback(OnAuthenListener callback) {
		FindPasswordActivity.callback = callback;
	}

	private void getCaptchaMessageFromServer() {
		if (getCaptchTask == null) {
			getCaptchTask = new GetCaptchTask();
			getCaptchTask.execute();
		}
	}

	// 检查账号是否存在
	private void checkAccountValidate() {
		if (checkIsCanUseTask == null) {
			checkIsCanUseTask = new CheckIsCanUseTask();
			checkIsCanUseTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceProxy.getResource(this, "id", "btn_findpwd_next")) {
			account = et_findpwd_account.getText().toString().trim();
			// The checks run in order: empty, neither email nor phone pattern, no network. The
			// first one that fails shows its tip and stops the tap.
			if (TextUtils.isEmpty(account)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_account_is_empty"));
				return;
			}
			if(!PatternUtil.checkEmail(account) && !PatternUtil.checkPhoneNum(account)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_account_pattern_is_wrong"));
				return;
			}
			if (!NetworkUtil.hasNetwork(this)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_no_net_work"));
				return;
			}
			// Clears any earlier error before the server checks begin.
			tv_find_pwd_error_tip.setText("");
			checkAccountValidate();
			AnalyticsDataHelper.trackEvent("lenovoid_findPwd", "clk_find_pwd");
		}
	}

	private class GetCaptchTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// type 2: find password
			return LenovoIdServerApi.getVerifyCode(FindPasswordActivity.this, 
					account,
					2, "+86", null);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Re-enables next unless the activity is finishing; CheckIsCanUseTask.onPreExecute
			// disabled it.
			if (!FindPasswordActivity.this.isFinishing()) {
				btn_findpwd_next.setEnabled(true);
			}
			// Cleared before branching so that a later tap can request a code again.
			getCaptchTask = null;
			int ret = result;
		    // A result of 0 moves on to the confirm screen. A result of 135 and any other value
		    // each show their own tip.
		    if (ret == 0) {
				goToNext(account);
			}else if(ret == 135){
				showErrorTip(ResourceProxy.getResource(FindPasswordActivity.this, "string", "com_lenovo_lsf_string_invalid_param_request"));
			} else {
				showErrorTip(ResourceProxy.getResource(FindPasswordActivity.this, "string", "com_lenovo_lsf_string_failed_get_captcha"));
			}
		}
	}

	private class CheckIsCanUseTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// This uses the trimmed account rather than the text field, so surrounding
			// spaces do not reach this check.
			return LenovoIdServerApi.isAccountCanUse(FindPasswordActivity.this, account);
		}

		@Override
		protected void onPreExecute() {
			// Stays disabled while the server calls run, until a true result here or the end of
			// GetCaptchTask.
			btn_findpwd_next.setEnabled(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Cleared first so the next tap can start a new check.
			checkIsCanUseTask = null;
			boolean ret = result;
			// A false result goes on to request a code with the button still disabled. A true
			// result re-enables the button and shows the no-account tip.
			if (!ret) {
				getCaptchaMessageFromServer();
			} else {
				btn_findpwd_next.setEnabled(true);
				showErrorTip(ResourceProxy.getResource(FindPasswordActivity.this, "string", "com_lenovo_lsf_string_no_account"));
			}
		}
	}

	@Override
	public String getCustomTitle() {
		// Supplies the text that BaseActivity puts in the title bar during setContentView.
		return getString(ResourceProxy.getResource(this, "string",
				"com_lenovo_lsf_login_common_findpassword"));
	}
}
