/*
 * Runs the first step of password recovery: the user enters an account, which is checked locally,
 * then against the server, and on success a captcha is requested before
 * FindPasswordConfirmActivity opens. onClick checks emptiness, email-or-phone format and network,
 * then starts CheckIsCanUseTask; its code 0 starts GetCaptchTask, whose code 0 calls goToNext.
 * Each task is held in a field that stays non-null while running, so repeated clicks start no
 * second copy. The trimmed account field is shared between onClick and the captcha request.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.net.AccountApi;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

public class FindPasswordActivity extends BaseActivity implements OnClickListener {

	Button btn_findpwd_next;
	EditText et_findpwd_account;
	private TextView tv_find_pwd_error_tip;
	/**
	 * Static, so one listener is shared by every instance and outlives this activity; goToNext
	 * hands it to the next screen only when it is set.
	 */
	private static OnAuthenListener callback;
	private String mRid;
	String account;
	GetCaptchTask getCaptchTask;
	CheckIsCanUseTask checkIsCanUseTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-null state means the system is recreating the screen, so it closes instead of
		// restoring.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		setContentView(ResourceProxy.getResource(this, "layout", "com_lenovo_lsf_activity_find_password"));
		mRid = getIntent().getStringExtra("rid");
		initViews();
		setClickListener();

		account = getIntent().getStringExtra("current_account");
		et_findpwd_account.setText(account);

		// 方便用户编辑账号名
		if (!TextUtils.isEmpty(account)) {
			// Places the cursor after the prefilled text, e.g. a 5-character account puts it at
			// index 5.
			et_findpwd_account.setSelection(et_findpwd_account.length());
		}

	}

	private void initViews() {
		btn_findpwd_next = (Button) findViewById(ResourceProxy.getResource(this, "id", "btn_findpwd_next"));
		et_findpwd_account = (EditText) findViewById(ResourceProxy.getResource(this, "id", "et_findpwd_account"));
		tv_find_pwd_error_tip = (TextView) findViewById(ResourceProxy.getResource(this, "id", "tv_find_pwd_error_tip"));
	}

	private void setClickListener() {
		btn_findpwd_next.setOnClickListener(this);
	}

	final void showErrorTip(int stringId) {
		// Only INVISIBLE is switched; a tip set to GONE would stay hidden while its text changes.
		if (tv_find_pwd_error_tip.getVisibility() == View.INVISIBLE) {
			tv_find_pwd_error_tip.setVisibility(View.VISIBLE);
		}
		tv_find_pwd_error_tip.setText(stringId);
	}

	final void goToNext(String account) {
		if (callback != null) {
			FindPasswordConfirmActivity.setCallback(callback);
		}
		Intent intent2 = new Intent(this, FindPasswordConfirmActivity.class);
		intent2.putExtra("findpwdAccount", account);
		intent2.putExtra("rid", mRid);
		// Request code 1 is matched in onActivityResult, where result code 2 from the next screen
		// closes this one as well.
		startActivityForResult(intent2, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			finish();
		}
	}

	public static void setCallback(OnAuthenListener callback) {
		FindPasswordActivity.callback = callback;
	}

	final void getCaptchaMessageFromServer() {
		// The null check blocks a second captcha request while one is running; GetCaptchTask
		// clears the field when it finishes.
		if (getCaptchTask == null) {
			getCaptchTask = new GetCaptchTask(this);
			getCaptchTask.execute();
		}
	}

	/**
	 * check the account is exsit or not, and is allowed input. And getting a captcha from the server
	 *
	 */
	private void checkAccountValidate() {
		if (checkIsCanUseTask == null) {
			checkIsCanUseTask = new CheckIsCanUseTask(this);
			checkIsCanUseTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceProxy.getResource(this, "id", "btn_findpwd_next")) {
			// Stored in the field because GetCaptchTask later sends this value, not the live text.
			account = et_findpwd_account.getText().toString().trim();

			if (TextUtils.isEmpty(account)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_account_is_empty"));
			} else if (!PatternUtil.checkEmail(account) && !PatternUtil.checkPhoneNum(account)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_account_pattern_is_wrong"));
			} else if (!NetworkUtil.hasNetwork(this)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_no_net_work"));
			} else {

				if (!NetworkUtil.hasNetwork(this)) {
					Toast.makeText(this,ResourceProxy.getIdentifier(this, "string", "lenovouser_login_networkfailure"),Toast.LENGTH_LONG).show();
					return ;
				}

				// Clears any earlier tip before the server check starts.
				tv_find_pwd_error_tip.setText("");
				checkAccountValidate();
				EventTracker.trackEvent("lenovoid_findPwd", "clk_find_pwd");
			}
		}
	}

	@Override
	public String getCustomTitle() {
		return getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_login_common_findpassword"));
	}

	static class CheckIsCanUseTask extends AsyncTask<Void, Void,Integer> {
	
		final FindPasswordActivity activity;
	
		CheckIsCanUseTask(FindPasswordActivity findpwdactivity){
			activity=findpwdactivity;
		}

		@Override protected Integer doInBackground(Void... params) {
			// Reads the field text trimmed, like the account taken in onClick.
			return AccountApi.checkAccount(activity,activity.et_findpwd_account.getText().toString().trim());
		}
	
		@Override protected void onPreExecute() {
			// Disabled here and not re-enabled on code 0, so the button stays off until
			// GetCaptchTask finishes.
			activity.btn_findpwd_next.setEnabled(false);
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			// Cleared first so a later click can start a new check whatever the code.
			activity.checkIsCanUseTask=null;
			// Codes 100 and 103 get their own tips; any other non-zero code shows the generic
			// error string.
			switch (resultCode){		
			case 0:
				activity.getCaptchaMessageFromServer();
				break;		
			case 100:
				activity.btn_findpwd_next.setEnabled(true);
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_account_pattern_is_wrong"));
			
				break;	
			case 103:
				activity.btn_findpwd_next.setEnabled(true);
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_no_account"));
				break;			
			default:
				activity.btn_findpwd_next.setEnabled(true);			
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_lenovouser_login_error21"));
				break;
			}

		}
	}

	static class GetCaptchTask extends AsyncTask<Void, Void,Integer> {
	
		final FindPasswordActivity activity;
	
	
		GetCaptchTask(FindPasswordActivity findpwdactivity){
			activity=findpwdactivity;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int code = AccountApi.requestCaptcha(activity,activity.account,2,"+86",null);
			return code;
		}
	
	

		@Override
		protected void onPostExecute(Integer rc) {

			// Re-enables only while the activity is still open; the field reset and result
			// handling run either way.
			if(!activity.isFinishing()){
				activity.btn_findpwd_next.setEnabled(true);
			}
		
			activity.getCaptchTask=null;
			int resultCode=rc.intValue();
			// Code 0 moves on with the same account; 135 and any other code leave the user on this
			// screen with a tip.
			if (resultCode == 0) {
				activity.goToNext(activity.account);
			}	else if(resultCode == 135){
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_invalid_param_request"));	
			} else{
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
			}
		

		}


	}
}
