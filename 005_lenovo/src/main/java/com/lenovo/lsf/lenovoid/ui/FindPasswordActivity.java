/*
 * First screen of password recovery: it takes an email or phone account, checks it locally, then
 * chains two background tasks. A click on the next button checks the pattern and the network, then
 * starts FindPasswordCheckAccountTask; on result 0 that task calls getCaptchaMessageFromServer,
 * whose FindPasswordGetCaptchaTask calls goToNext on success to open the confirm screen. The tasks
 * read and write account, et_findpwd_account, btn_findpwd_next and the two task fields directly,
 * and report failures through showErrorTip. The static callback is passed on to the confirm
 * screen, which can close this one by returning result code 2.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

public class FindPasswordActivity extends BaseActivity implements
		OnClickListener {

	Button btn_findpwd_next;
	EditText et_findpwd_account;
	private TextView tv_find_pwd_error_tip;

	String account;
	private String mRid;
	private static OnAuthenListener callback;

	FindPasswordGetCaptchaTask getCaptchTask;
	FindPasswordCheckAccountTask checkIsCanUseTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored instance is finished at once instead of being rebuilt, so the flow only runs
		// from a fresh launch with its intent extras.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		setContentView(ResourceProxy.getResource(this, "layout",
				"com_lenovo_lsf_activity_find_password"));
		setFinishOnTouchOutside(false);

		// Kept so goToNext can forward it to the confirm screen.
		mRid = getIntent().getStringExtra("rid");

		initViews();
		setClickListener();

		// 设置默认账号
		account = getIntent().getStringExtra("current_account");
		et_findpwd_account.setText(account);
		// Moves the cursor to the end of a prefilled account; skipped when the extra is null or
		// empty.
		if (!TextUtils.isEmpty(account)) {
			et_findpwd_account.setSelection(et_findpwd_account.length());
		}
	}

	private void initViews() {
		btn_findpwd_next = (Button) findViewById(ResourceProxy.getResource(this,
				"id", "btn_findpwd_next"));
		et_findpwd_account = (EditText) findViewById(ResourceProxy
				.getResource(this, "id", "et_findpwd_account"));
		tv_find_pwd_error_tip = (TextView) findViewById(ResourceProxy
				.getResource(this, "id", "tv_find_pwd_error_tip"));
	}

	private void setClickListener() {
		btn_findpwd_next.setOnClickListener(this);
	}

	/**
	 * Makes the tip visible only if it was INVISIBLE, then shows the given string resource id; a
	 * tip set to GONE stays GONE.
	 */
	final void showErrorTip(int errorMessage) {
		if (tv_find_pwd_error_tip.getVisibility() == View.INVISIBLE) {
			tv_find_pwd_error_tip.setVisibility(View.VISIBLE);
		}

		tv_find_pwd_error_tip.setText(errorMessage);
	}

	/**
	 * 跳转到找回密码确认页面
	 */
	final void goToNext(String account) {
		// The callback is copied to the confirm screen only when one was set; otherwise that
		// screen's callback is left as it was.
		if (callback != null) {
			FindPasswordConfirmActivity.setCallback(callback);
		}
		Intent intent = new Intent(FindPasswordActivity.this,
				FindPasswordConfirmActivity.class);
		intent.putExtra("findpwdAccount", account);
		intent.putExtra("rid", mRid);
		// Request code 1 is the one onActivityResult matches.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Result code 2 from the confirm screen closes this screen too; any other result
			// leaves it open for another try.
			if (resultCode == 2) {
				this.finish();
			}
		}

	}

	public static void setCallback(OnAuthenListener callback) {
		FindPasswordActivity.callback = callback;
	}

	final void getCaptchaMessageFromServer() {
		// The null check stops a second captcha request while one is pending; the task sets the
		// field back to null in onPostExecute.
		if (null == getCaptchTask) {
			getCaptchTask = new FindPasswordGetCaptchaTask(
					FindPasswordActivity.this);
			getCaptchTask.execute();
		}
	}

	/**
	 * 向服务器请求验证账号
	 */
	private void checkAccountValidate() {
		// Same guard as the captcha request: FindPasswordCheckAccountTask clears this field when
		// it finishes.
		if (null == checkIsCanUseTask) {
			checkIsCanUseTask = new FindPasswordCheckAccountTask(this);
			checkIsCanUseTask.execute();
		}
	}

	/**
	 * 实现按钮点击事件
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == ResourceProxy.getResource(this, "id",
				"btn_findpwd_next")) {
			account = et_findpwd_account.getText().toString().trim();
			if (!TextUtils.isEmpty(account)) {
				if (PatternUtil.checkEmail(account)
						|| PatternUtil.checkPhoneNum(account)) {
					if (NetworkUtil.hasNetwork(this)) {
						if (NetworkUtil.hasNetwork(this)) {
							// Clears the old tip text before the new check starts.
							tv_find_pwd_error_tip.setText("");
							checkAccountValidate();
							AnalyticsHelper.trackEvent("lenovoid_findPwd",
									"clk_find_pwd");
						} else {
							showErrorTip(ResourceProxy.getIdentifier(
									this, "string",
									"lenovouser_login_networkfailure"));
						}
					} else {
						showErrorTip(ResourceProxy.getResource(this,
								"string", "com_lenovo_lsf_string_no_net_work"));
					}
				} else {
					showErrorTip(ResourceProxy
							.getResource(
									this,
									"string",
									"com_lenovo_lsf_string_account_pattern_is_wrong"));
				}
			} else {
				showErrorTip(ResourceProxy.getResource(this,
						"string", "com_lenovo_lsf_string_account_is_empty"));
			}
		}

	}

	@Override
	public String getCustomTitle() {
		return getString(ResourceProxy.getResource(this, "string",
				"com_lenovo_lsf_login_common_findpassword"));
	}
}
