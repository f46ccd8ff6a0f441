/*
 * Shows the account login screen and passes valid credentials on to StartLoginingGameActivity.
 * Cached account names fill an autocomplete list, and an error message can arrive through the
 * launching intent. A login tap runs local checks in a fixed order: username present, username
 * format, password present, password length, then email or 11-character account. Only after those
 * pass does it check the network, record a tracking event, start the next screen and finish. The
 * static callback set through setCallback is handed to each screen this one opens.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.accountcache.AccountCacheManager;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Each of its own clicks goes through the onClick below, after a shared 500 ms debounce.
 */
public class PsLoginCommonActivity extends Activity implements OnClickListener{

	protected boolean mRequestNewAccount = true;
	private static final int REQUEST_FINDPWD_CODE = 6;
    private String mCallAppName = null;
	Button bClearAccountName;
	private Button bLogin;
	private Button bShowPw;
	private Button bRegister;
	private TextView bFindPw;
	AutoCompleteTextView atAccount;
	private EditText edPassword;
	private TextView commonError;
	private boolean showPSW;
	ArrayAdapter adapter;
	private String username;
	private String password;
	private String rid;
	private TextView titleText;
	private CloseSdkReceiver closeSdkReceiver;
	/**
	 * Static, so it outlives this instance and is shared by every instance; each navigation path
	 * copies it into the target activity before starting it.
	 */
	private static OnAuthenListener callback = null;
	/**
	 * Cached account names, loaded once in initViews; the click and focus listeners read its
	 * length to decide whether to open the dropdown.
	 */
	String[] autoStrs;
	/**
	 * Set by showErrorLayout and cleared by hideErrorMessage; the focus listeners hide the message
	 * only while it is true.
	 */
	boolean isErrorShowing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A recreated instance, for example after the process was killed, closes at once instead
		// of rebuilding the screen.
		if(savedInstanceState != null){
			finish();
			return;
		}
		
		if(VERSION.SDK_INT >= VERSION_CODES.KITKAT){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getIdentifier(this, "layout", "activity_ps_login_common"));
		Intent i = this.getIntent();
		rid = i.getStringExtra("rid");
		mCallAppName = i.getStringExtra("CallPackageName");//get package name of calling app
		username = i.getStringExtra("username");
		password = i.getStringExtra("password");
		String err = i.getStringExtra("errmsg");
		// Must come before showErrorMessage, because that method writes into commonError, which
		// initViews looks up.
		initViews();
		if(!TextUtils.isEmpty(err)){
            showErrorMessage(err);
		}
		
	}

	
	public static void setCallback(OnAuthenListener callback) {
        PsLoginCommonActivity.callback = callback;
	}
	

	private void initViews() {

		titleText = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "common_title_text"));
		titleText.setOnClickListener(this);
		autoStrs = AccountCacheManager.getInstance().getLocalAccountNames(
				this);
		bShowPw = (Button) findViewById(ResourceProxy.getIdentifier(this, "id", "b_showPW"));
		bShowPw.setOnClickListener(this);
		edPassword = (EditText) findViewById(ResourceProxy.getIdentifier(this, "id", "et_password"));
		commonError = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "tv_commonError"));
		findViewById(ResourceProxy.getIdentifier(this, "id", "et_account")).setVisibility(View.GONE);
		atAccount = (AutoCompleteTextView) findViewById(ResourceProxy.getIdentifier(this, "id", "at_account"));
		// Every edit shows the clear button for non-empty text, hides it for empty text, and
		// reattaches the adapter.
		atAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!"".equalsIgnoreCase(s.toString())) {
					bClearAccountName.setVisibility(Button.VISIBLE);
				} else {
					bClearAccountName.setVisibility(Button.INVISIBLE);
				}
				atAccount.setAdapter(adapter);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		adapter = new ArrayAdapter(this, ResourceProxy.getIdentifier(
				this, "layout", "autocomplete_item"), autoStrs);
		atAccount.setAdapter(adapter);
		atAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (autoStrs.length > 0) {
					hideErrorMessage();
					atAccount.showDropDown();
				}
			}
		});

		// On gaining focus the field reattaches the adapter, opens the dropdown when cached names
		// exist, and hides a showing error.
		atAccount.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					atAccount.setAdapter(adapter);
					if (autoStrs.length > 0) {
						atAccount.showDropDown();
					}
					if (isErrorShowing) {
						hideErrorMessage();
					}
				}
			}
		});
		edPassword.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (isErrorShowing) {
						hideErrorMessage();
					}
				}

			}
		});
		bFindPw = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "b_findPW"));
		bFindPw.setOnClickListener(this);
		bClearAccountName = (Button) findViewById(ResourceProxy.getIdentifier(this, "id", "b_clearAccountName"));
		bClearAccountName.setOnClickListener(this);
		bLogin = (Button) findViewById(ResourceProxy.getIdentifier(this, "id", "b_login"));
		bLogin.setOnClickListener(this);
		bRegister = (Button)findViewById(ResourceProxy.getIdentifier(this, "id", "b_register"));
		bRegister.setOnClickListener(this);


	}
	

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.trackEvent2("lenovoid_login", "com_activity_show");
		// The null check registers the close receiver only on the first resume, so later resumes
		// do not register it again; onDestroy unregisters it.
		if (closeSdkReceiver == null) {
			closeSdkReceiver = new CloseSdkReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			registerReceiver(closeSdkReceiver, intentFilter);
		}

	}


	@Override
	protected void onDestroy() {
		if (closeSdkReceiver != null) {
			unregisterReceiver(closeSdkReceiver);
		}
		super.onDestroy();
	}
	/**
	 * Static, so the debounce window is shared by every instance of this activity.
	 */
	private static long lastClickTime;//上次点击时间  
	/**
	 * Rejects a click within 500 ms of the last accepted one and does not move the timestamp. With
	 * clicks at 1000, 1300 and 1600 ms, 1300 is rejected (300 ms gap) and 1600 is accepted (600 ms
	 * after 1000).
	 */
	public static boolean isFastDoubleClick() {  
		long time = System.currentTimeMillis();   
		if ( time - lastClickTime < 500) {   
		return true;   
		}   
		lastClickTime = time;   
		return false;  
		}
	@Override
	public void onClick(View v) {
		if (isFastDoubleClick()) {  
	        return;  
		}  
		int id = v.getId();
		if (id == ResourceProxy.getIdentifier(this, "id", "b_showPW")) {
			// Each tap flips between the plain and the password transformation and swaps the icon
			// to match; showPSW records which one the next tap applies.
			if (showPSW) {
				edPassword.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				bShowPw.setBackgroundResource(ResourceProxy.getIdentifier(
						this, "drawable", "password_visible_icon"));
				showPSW = false;
			} else {
				edPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				bShowPw.setBackgroundResource(ResourceProxy.getIdentifier(
						this, "drawable", "password_invisible_icon"));
				showPSW = true;
			}
			String msg = getResources().getString(
					ResourceProxy.getIdentifier(this, "string",
							"lenovouser_login_networkfailure"));
			// Changing the transformation resets the cursor, so it is moved back to the end of the
			// text.
			edPassword.setSelection(edPassword.length());

		} else if (id == ResourceProxy.getIdentifier(this, "id", "b_clearAccountName")) {
			atAccount.setText("");
		} else if (id == ResourceProxy.getIdentifier(this, "id", "b_findPW")) {
			if (callback != null) {
				FindPasswordActivity.setCallback(callback);
			}
			Intent mIntent = new Intent(this, FindPasswordActivity.class);
			String currentAccount = atAccount.getText().toString();
			mIntent.putExtra("current_account", currentAccount);
			mIntent.putExtra("rid", rid);
			startActivityForResult(mIntent, REQUEST_FINDPWD_CODE);
		} else if (id == ResourceProxy.getIdentifier(this, "id", "b_login")) {
			hideErrorMessage();
			// Only the username is trimmed; the password is used as typed, spaces included.
			username = atAccount.getText().toString().trim();
			password = edPassword.getText().toString();
			if (username.length() == 0) {
				showErrorMessage(ResourceProxy.getIdentifier(this, "string",
						"lenovouser_login_error5"), false);
				atAccount.requestFocus();
				showErrorLayout(true);
				return;
			}
			if (!Utility.checkUserName(username)) {
				showErrorMessage(ResourceProxy.getIdentifier(this, "string",
						"lenovouser_register_error1"), false);
				atAccount.requestFocus();
				showErrorLayout(true);
				return;
			}

			if (password.length() == 0) {
				showErrorMessage(ResourceProxy.getIdentifier(this, "string",
						"lenovouser_login_error4"), false);
				edPassword.requestFocus();
				showErrorLayout(false);
				return;
			}
			// The allowed length is 4 to 20 characters inclusive, so a 3-character or 21-character
			// password stops here and a 20-character one passes.
			if (password.length() < 4 || password.length() > 20) {
				showErrorMessage(ResourceProxy.getIdentifier(this, "string",
						"lenovouser_register_error3"), false);
				edPassword.requestFocus();
				showErrorLayout(false);
				return;
			}

			// 只支持帐号为手机号或邮箱
			if (!username.contains("@") && username.length() != 11) {
				showErrorMessage(ResourceProxy.getIdentifier(this, "string",
						"lenovouser_login_error7"), false);
				edPassword.requestFocus();
				return;

			}
			
			// Without a network, the login attempt is tracked as a network error and a toast is
			// shown, and the screen stays open.
			boolean hasNetwork = NetworkUtil.hasNetwork(this);
			if(!hasNetwork){
				EventTracker.trackEventWithParams("lenovoid_login", "com_net_error", username, -1, new ParamMap());
				Toast.makeText(this, ResourceProxy.getIdentifier(this, "string","lenovouser_login_networkfailure"),
                        Toast.LENGTH_LONG).show();
				return;
			}
			// The tracking label depends only on Utility.isEmaiName: an email label when it
			// matches, and the phone label otherwise.
			String label = "";
			if(Utility.isEmaiName(username)){
				label = "clk_login_n_email";
			}else{
				label = "clk_login_n_phone";
			}
			EventTracker.trackEventWithParams("lenovoid_login", label, username, -1, new ParamMap());
			if (callback != null){
				StartLoginingGameActivity.setCallback(callback);
			}
			// startgametype 1 marks a password login; the credentials and caller package are
			// forwarded, and finish removes this screen from the back stack.
			Intent mIntent = new Intent(this, StartLoginingGameActivity.class);
			mIntent.putExtra("rid", rid);
			mIntent.putExtra("username", username);
			mIntent.putExtra("password", password);
			mIntent.putExtra("CallPackageName", mCallAppName);
			Bundle b = new Bundle();
			b.putInt("startgametype", 1);
			mIntent.putExtras(b);
			startActivity(mIntent);
			finish();
		} else if (id == ResourceProxy.getIdentifier(this, "id", "b_register")) {
			if (callback != null) {
				RegistByPhoneActivity.setCallback(callback);
			}
			// The registration screen receives rid under the key "authtokenType", and this screen
			// stays open underneath it.
			Intent i = new Intent(this, RegistByPhoneActivity.class);
			i.putExtra("authtokenType", rid);
			startActivity(i);
		}

	}

	/**
	 * Only sets the flag that the focus listeners read to hide the message when a field gains
	 * focus.
	 */
	private void showErrorLayout(boolean isFromUsername) {
		isErrorShowing = true;
	}

	private void showErrorMessage(int id, boolean usernameSpec) {
		commonError.setText(id);
		commonError.setVisibility(View.VISIBLE);
	}

	private void showErrorMessage(String err) {
		commonError.setText(err);
		commonError.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE keeps the message's space in the layout, so the other views do
	 * not shift.
	 */
	final void hideErrorMessage() {
		commonError.setVisibility(View.INVISIBLE);
		isErrorShowing = false;
	}

	/**
	 * Starts the login screen for an account without a password, with the given startgametype, and
	 * leaves finishing to the caller.
	 */
	private void startGetStData(String username,int code) {
		
		if (callback != null){
			StartLoginingGameActivity.setCallback(callback);
			
		}
		Intent mIntent = new Intent(this, StartLoginingGameActivity.class);
		mIntent.putExtra("rid", rid);
		mIntent.putExtra("CallPackageName", mCallAppName);
		Bundle b = new Bundle();
		mIntent.putExtra("username", username);
		b.putInt("startgametype", code);
		mIntent.putExtras(b);
		startActivity(mIntent);
	}

	@Override
	public void onBackPressed() {
		EventTracker.trackEvent2("lenovoid_back", "com_back");
		String lastActiveAccount = UserAuthManager.getInstance().getUserName(this);
		if (lastActiveAccount != null) {
			if(ConfigManager.getInstance().isCanSSO()){
				startGetStData(lastActiveAccount,5);
			}else{
				startGetStData(lastActiveAccount,4);
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful find-password result is read; its "username" extra replaces the
		// account field.
		if (Activity.RESULT_OK == resultCode) {
			switch(requestCode) {
			case REQUEST_FINDPWD_CODE:
				String strusername = data.getStringExtra("username");				
				atAccount.setText(strusername);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

}
