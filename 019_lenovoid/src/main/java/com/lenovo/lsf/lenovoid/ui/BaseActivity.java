/*
 * Base class for the SDK's screens. It sets up the window, loads configuration, wraps each content
 * view in a shared layout with a title bar, and listens for a close-all broadcast. Subclasses call
 * setContentView as usual, and the overrides place their view inside the base layout's "container"
 * and fill "custom_title" from getCustomTitle. The receiver is registered on the first onResume
 * and unregistered in onDestroy, and closeAllActivity sends the action it listens for. Two nested
 * AsyncTask helpers let subclasses run registration-login and verify-code checks off the main
 * thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.net.LoginResultInfo;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetConfigLoader;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

public abstract class BaseActivity extends AccountAuthenticatorActivity {

	private static final String TAG = "BaseActivity";

	protected static final long ONE_MINITU = 60 * 1000L;

	protected static final int ANIMATION_TIME = 30;
	
	private CloseSdkReceiver closeSdkReceiver;

	public LenovoSetBean lenovoSetBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A translucent status bar is only available from KitKat (API 19) on.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();  
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,  
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
         }
		 // Must run before any setContentView call, because Android rejects window features
		 // requested after content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
        lenovoSetBean = LenovoSetConfigLoader.loadConfig(this);
        // Falls back to the default bean when no configuration could be loaded, so subclasses
        // still get settings.
        if (null == lenovoSetBean) {
            lenovoSetBean = LenovoSetBean.getLenovoSetBean();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The guard means repeated resumes register only one receiver, and it stays registered
		// through pauses until onDestroy.
		if (closeSdkReceiver == null) {
			closeSdkReceiver = new CloseSdkReceiver(this);
		      IntentFilter filter = new IntentFilter();  
		      filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
		      registerReceiver(closeSdkReceiver, filter); 
		}	
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters only if onResume registered it; unregisterReceiver throws for a receiver
		// that was never registered.
		if (closeSdkReceiver != null) {
			unregisterReceiver(closeSdkReceiver);
		}	
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Installs the base layout first, then inflates the subclass layout into its container,
		// then sets the title. All three overloads follow this order.
		super.setContentView(layout("com_lenovo_lsf_activity_base_layout"));
		getLayoutInflater().inflate(layoutResID, getContainer());
		setUpTitle();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(layout("com_lenovo_lsf_activity_base_layout"));
		getContainer().addView(view);
		setUpTitle();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(layout("com_lenovo_lsf_activity_base_layout"));
		getContainer().addView(view, params);
		setUpTitle();
	}

	private void setUpTitle() {
		TextView title = (TextView) findViewById(id("custom_title"));
		title.setText(getCustomTitle());
	}

	/**
	 * If the base layout is not installed yet, for example when a subclass calls this before
	 * setContentView, installs it and sets the title so the returned container can be used.
	 */
	protected ViewGroup getContainer() {
		ViewGroup container = (ViewGroup) findViewById(id("container"));
		if (null == container) {
			super.setContentView(layout("com_lenovo_lsf_activity_base_layout"));
			container = (ViewGroup) findViewById(id("container"));
			setUpTitle();
		}
		return container;
	}

	/**
	 * 返回响应事件
	 */
	public void onBackClicked(View v) {
		// If onBackPressed throws, falls back to finish so the back control still closes the
		// screen.
		try {
			onBackPressed();
		} catch (Exception e) {
			finish();
		}
	}

	public abstract String getCustomTitle();

    public int getDrawableResId(String resName) {
        return UssDataHelper.getResourceIdRaw(this, "drawable", "com_lenovo_lsf_" + resName);
    }

    public boolean hasAccount() {
        // Inside the package "com.lenovo.lsf.user" the account name comes from UserAuthHelper2; in
        // any other package the cached user id from LoginFlow is used. Any non-empty value counts
        // as having an account.
        String nameKey = "com.lenovo.lsf.user".equals(getPackageName()) ? UserAuthHelper2.
                getAccountName(this) : LoginFlow.getCachedUserId(this);
        return !TextUtils.isEmpty(nameKey);
    }

	protected void gotoActivity(Class<? extends Activity> activity) {
		Intent i = new Intent(this, activity);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}

	protected int id(String name) {
		return ResourceProxy.getResource(this, "id", name);
	}

	protected int layout(String name) {
		return ResourceProxy.getResource(this, "layout", name);
	}

	/**
	 * The string and drawable lookups prepend "com_lenovo_lsf_", so stringInternal("x") resolves
	 * com_lenovo_lsf_x. The id, layout and style lookups take the full name.
	 */
	protected int stringInternal(String name) {
		return ResourceProxy.getResource(this, "string", "com_lenovo_lsf_" + name);
	}

	protected int style(String name) {
		return ResourceProxy.getResource(this, "style", name);
	}

	protected int drawableInternal(String name) {
		return ResourceProxy.getResource(this, "drawable", "com_lenovo_lsf_" + name);
	}

	protected void checkLogin() {
		// status 1: not logged in
		if (NormalSingleUserAuth.getStatus(this) == 1) {
			LogUtil.d(TAG, "not login, close the activity");
			finish();
		}
	}

	/**
	 * Start it through registWithPhone or registWithEmail only once per instance: both call
	 * execute, and an AsyncTask can run only once.
	 */
	protected class RegistAndLoginTask extends AsyncTask<String, Boolean, Boolean> {

		private Intent loginData;
		private String loginTGT;
		private String registError;
		private boolean phoneLogin;

		protected void registWithPhone(String phone, String verifyCode, String phoneArea) {
			LogUtil.d("regist with phone:" + phone);
			phoneLogin = true;
			execute(phone, verifyCode, phoneArea);
		}

		protected void registWithEmail(String email, String password, String localVC, String customVC) {
			LogUtil.d("localVC:" + localVC + ",customVC:" + customVC); 
			phoneLogin = false;
			execute(email, password, localVC, customVC);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			LogUtil.d("regist started:"+phoneLogin);
			// Reads only the first three params, as account, code and area code, whichever entry
			// method started the task.
			String account_name = params[0];
			String verifyCode = params[1];
			String areacode = params[2];

			LoginResultInfo result = NormalSingleUserAuthHelper.regLogin(BaseActivity.this, account_name, verifyCode, areacode);

			boolean login = false;

			// errFlag decides whether the result data is an error message or a login ticket (TGT).
			if (result.errFlag) {
				registError = result.getResultData();
			} else {
				loginTGT = result.getResultData();
				login = true;
			}

			// loginData carries "ret" as the success flag and "st" as the ticket. On failure, "st"
			// holds whatever loginTGT held before, which is null unless setLoginTGT was called.
			setLoginData(login, loginTGT);

			return login;
		}

		protected void setLoginTGT(String tgt) {
			loginTGT = tgt;
		}

		protected String getTGT() {
			return loginTGT;
		}

		protected void setRegistError(String error) {
			registError = error;
		}

		protected String getError() {
			return registError;
		}

		protected void setLoginData(boolean reg, String tgt) {
			loginData = new Intent();
			loginData.putExtra("ret", reg);
			loginData.putExtra("st", tgt);
		}

		protected Intent getLoginData() {
			return loginData;
		}
	}

	protected class CheckVerifyCodeTask extends AsyncTask<Void, Void, Boolean> {
		private String name, verifyCode, areaCode;
		private int verifyCodeType;

		@Override
		protected Boolean doInBackground(Void... params) {
			// Only a server result of 0 yields true.
			int ret = LenovoIdServerApi.ValidVerifyCode(BaseActivity.this, name,
					verifyCodeType, verifyCode, areaCode);
			if (ret == 0) {
				return true;
			}
			return false;
		}

		/**
		 * Stores the arguments in fields before calling execute, because doInBackground takes no
		 * params and reads them from there.
		 */
		protected void checkVerifyCode(String name, int type, String code, String areacode) {
			this.name = name;
			this.verifyCodeType = type;
			this.verifyCode = code;
			this.areaCode = areacode;
			execute();
		}
	}

	/**
	 * Reaches every SDK screen whose receiver is currently registered, since each one listens for
	 * this action.
	 */
	protected void closeAllActivity() {
		Intent intent = new Intent();
		intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
		sendBroadcast(intent);
	}
}
