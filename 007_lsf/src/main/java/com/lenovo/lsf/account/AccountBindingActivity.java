/*
 * Links a third-party sign-in, whose tokens and "name" (such as "qqsns" or "sina") arrive as
 * extras in the starting Intent, to an account. The account is bound with typed or generated
 * credentials, or through a one-key flow over SMS. onCreate reads the extras, initDisplayMode
 * picks one of four display modes, and initViews shows the matching layouts. onClick then checks
 * the input and calls startBinding, or it starts startOneKeyAccountBindingProgress, which sends an
 * SMS, polls the server on a worker thread and passes the resulting credentials to MyHandler on
 * the UI thread. startBinding calls the binding service off the UI thread and either shows an
 * error mapped from a "USS" code or sets RESULT_OK and finishes.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.view.AlertDialogBuilder;
import com.lenovo.lsf.util.AnalyticsDataHelper;

import java.net.URL;
import java.util.UUID;

/**
 * Listens for its own clicks. The shared fields below carry the Intent extras and the current mode
 * between the UI thread and the worker threads started by startBinding and
 * startOneKeyAccountBindingProgress.
 */
public class AccountBindingActivity extends Activity implements
		android.view.View.OnClickListener {
	
	private static final String TAG = "AccountBindingActivity"; 
	
	private String appkey;
	private String accesstoken;
	private String refreshtoken;
	private String oauthversion;
	private String screenname;
	/**
	 * Starts as the "email" extra. onClick or MyHandler replace it before each binding, and it is
	 * sent to the binding call and handed back to the caller on success.
	 */
	private String username;
	/**
	 * Never set from the Intent: onClick fills it from the password field or a generated value,
	 * and MyHandler fills it from the one-key result.
	 */
	private String password;
	private String thirdName;
	private String thirdDes;
	/**
	 * When a username is present, the value "0" selects DISPLAY__NOT_LENOOVOID_MODE, and any other
	 * value, or none, selects DISPLAY__IS_LENOOVOID_MODE.
	 */
	private String existed;
	private String profileimageurl;
	/**
	 * Shown in the welcome text in place of screenname when present.
	 */
	private String revealScreenname;
	/**
	 * When true, the result runnable in startBinding returns without touching any views, and the
	 * worker skips dismissing the dialog.
	 */
	private boolean mDeadFlag = false;
	/**
	 * Set by MyHandler on MSG_TIMEOUT on the UI thread and read by the polling loop on the worker
	 * thread, which stops when it becomes true.
	 */
	private boolean isTimeout = false;
	/**
	 * Set from the fourth field of the one-key result. When false, a successful binding stores the
	 * password locally through setUserData.
	 */
	private boolean isPasswordSet = true;
	
	/**
	 * mAccountLinearLayout shows a fixed account, mAccountInputLinearLayout holds the account and
	 * password fields, and mBindingAnotherLayout offers entering a different account. initViews,
	 * onClick and onBackPressed switch which of these are visible.
	 */
	private LinearLayout mAccountLinearLayout;
	private LinearLayout mAccountInputLinearLayout;
	private LinearLayout mErrorLinearLayout;
	private LinearLayout mBindingAnotherLayout;
	
	private EditText mAccountEdit;
	private EditText mPasswordEdit;
	private TextView  accountBindingWelcome;
	private TextView mBinging_account_name;
	private TextView mBinging_account_description;
	private TextView mBinging_account_input_description;
	private TextView mBindingForgetpwd;
	private TextView mBindingAnother;
	/**
	 * Detached from mErrorLinearLayout while hidden; showing an error attaches it again.
	 */
	private TextView mError;
	private boolean ssoLogin = false;
	private ImageView mPhoto;

	/**
	 * Built in onCreate on the UI thread, so its messages are handled there even when the polling
	 * thread sends them.
	 */
	private MyHandler myHandler;
	/**
	 * MSG_TIMEOUT ends one-key polling, and MSG_STARTBINDING carries the one-key credentials to a
	 * binding.
	 */
	private final int MSG_TIMEOUT = 1;
	private final int MSG_STARTBINDING = 2;

	/**
	 * Dialog ids for onCreateDialog; each dialog offers a retry that re-runs the matching flow.
	 */
	private static final int DIALOG_LOGIN_ONEKEYRESENDS = 11; 
	/**
	 * When present, a successful binding goes on to fetch an st value for this rid and returns it;
	 * when null, the username is returned instead.
	 */
	private String rid = null;
	private static final int DIALOG_LOGIN_FAILURE = 1;
	/**
	 * True while the user has switched to entering another account, so that onBackPressed undoes
	 * the switch instead of leaving the screen.
	 */
	private boolean isBindAnother = false;
	/**
	 * Replaced at each startBinding or one-key start, and dismissed from several paths on both
	 * threads.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Holds displayMode from before the switch to another account, so that onBackPressed can
	 * restore it.
	 */
	private int PreDisplayMode = -1;
	private int displayMode = -1;
	/**
	 * Chosen in initDisplayMode. DISPLAY__IS_LENOOVOID_MODE prefills the account field and asks
	 * for a password. DISPLAY__NOT_LENOOVOID_MODE shows the username as fixed text and binds with
	 * a generated password and resgit 1. DISPLAY__NO_USERNAME_MODE asks for both the account and
	 * the password.
	 */
	private static final int DISPLAY_ONEKEY_MODE = 1;
	private static final int DISPLAY__IS_LENOOVOID_MODE = 2;
	private static final int DISPLAY__NOT_LENOOVOID_MODE = 3;
	private static final int DISPLAY__NO_USERNAME_MODE = 4;
	
	/**
	 * Filled by the one-key thread and read by SmsReceiver when it resends. It is reset to null at
	 * the end of that thread only when the loop ends by timeout or an exception is caught.
	 */
	private ToolUtil.OneKeyInfo oneKeyInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title has to be requested before setContentView or Android throws; the title
		// layout is set once the content is in place.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		
		// Layouts, ids and strings are looked up by name through PsLoginActivity.getIdentifier
		// rather than through generated resource constants.
		this.setContentView(PsLoginActivity.getIdentifier(this, "layout", "account_binding"));
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				PsLoginActivity.getIdentifier(this, "layout", "title"));
		
		
		Log.d(TAG,"onCreate");
		
		Intent intent = getIntent();
		appkey = intent.getStringExtra("appkey");
		accesstoken = intent.getStringExtra("accesstoken");
		refreshtoken = intent.getStringExtra("refreshtoken");
		oauthversion = intent.getStringExtra("oauthversion");
		screenname =intent.getStringExtra("screenname");
		username = intent.getStringExtra("email");
		thirdName = intent.getStringExtra("name");
		thirdDes=intent.getStringExtra("thirddesc");
		existed = intent.getStringExtra("existed");
		profileimageurl = intent.getStringExtra("profileimageurl");
		revealScreenname = intent.getStringExtra("reveal_ScreenName");
		ssoLogin = intent.getBooleanExtra("sso", false);
		rid = intent.getStringExtra("rid");
		myHandler = new MyHandler();
		// initDisplayMode has to run before initViews, because initViews decides visibility from
		// displayMode.
		initDisplayMode();
		initViews();
		
		// The avatar loads in the background, so mPhoto keeps its layout image until the download
		// completes.
		if (profileimageurl != null) {
			new GetPhotoTask().execute(new String[] {profileimageurl});
		}
		
		hideErrorMessage();
	}

	/**
	 * Downloads the image at the first parameter on a background thread and sets it on mPhoto on
	 * the UI thread; a null bitmap leaves the view unchanged.
	 */
	private class GetPhotoTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Log.d(TAG, "doInBackground");
			String url = params[0];
			return getImage(url);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			Log.d(TAG, "onPostExecute : result === " + result);
			if (result != null) {
				mPhoto.setImageBitmap(result);
			}
		}
	}
	
	/**
	 * With sso set, a known username decides the mode and the SIM is checked only when username is
	 * null. Without sso, a ready SIM picks one-key even if a username was passed. Example: sso
	 * false, SIM ready and email set gives DISPLAY_ONEKEY_MODE; sso true with the same inputs and
	 * existed "0" gives DISPLAY__NOT_LENOOVOID_MODE.
	 */
	private void initDisplayMode(){
		if(ssoLogin){
			if(username == null){
				if(PsLoginActivity.isSimReady(this)){
					displayMode = DISPLAY_ONEKEY_MODE;
				}else{
					displayMode = DISPLAY__NO_USERNAME_MODE;
				}
			}else{
				if(existed != null && existed.equals("0")){
					displayMode = DISPLAY__NOT_LENOOVOID_MODE;
				}else{
					displayMode = DISPLAY__IS_LENOOVOID_MODE;
				}
			}
		}else{
			if(PsLoginActivity.isSimReady(this)){
				displayMode = DISPLAY_ONEKEY_MODE;
			}else if(username == null) {
				displayMode = DISPLAY__NO_USERNAME_MODE;
			}else {
				if(existed != null && existed.equals("0")){
					displayMode = DISPLAY__NOT_LENOOVOID_MODE;
				}else{
					displayMode = DISPLAY__IS_LENOOVOID_MODE;
				}
			}
		}
		return;
	}
	
	/**
	 * Reads the status line, header field 0 such as "HTTP/1.1 200 OK", only to log a reply that
	 * lacks "200". It then opens the URL a second time and decodes that stream regardless of the
	 * status. Any exception yields null.
	 */
	private static Bitmap getImage(String Url) {
		try {
			URL url = new URL(Url);
			String errorString = url.openConnection().getHeaderField(0);
			if (errorString != null && errorString.indexOf("200") < 0) {
				Log.d(TAG,"getPhoto error：" + errorString);
			}
			return BitmapFactory.decodeStream(url.openStream());
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to AnalyticsTracker in pairs, with pause reported before
		// the superclass call.
		AnalyticsTracker.getInstance().trackResume(this);
	}
	

	@Override
	protected void onPause() {
		AnalyticsTracker.getInstance().trackPause(this);
		super.onPause();
	}
	
	/**
	 * Finds the views, hides the show-password and clear buttons, and sets visibility from
	 * displayMode. Every mode fills the description with a third-party name string. The "qqsns"
	 * name gets its own resource, and any other name, null included, gets the sina resource.
	 */
	private void initViews() {
		mAccountLinearLayout = (LinearLayout) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "account_binding_layout"));
		mAccountInputLinearLayout = (LinearLayout) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "account_binging_input_layout"));
		mBindingAnotherLayout = (LinearLayout) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "binding_another_layout"));

		mBindingAnotherLayout.setOnClickListener(this);
		
		accountBindingWelcome = (TextView) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "binding_welcome"));
		mBinging_account_name = (TextView) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "binging_account_name"));
		mBinging_account_description = (TextView) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "account_binding_description"));
		mBinging_account_input_description = (TextView) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "account_binding_input_textview"));
		mBindingAnother = (TextView) findViewById(PsLoginActivity.getIdentifier(this,
				"id", "binding_another"));
		mBindingAnother.setOnClickListener(this);
		mBindingForgetpwd = (TextView) findViewById(PsLoginActivity.getIdentifier(this,
				"id", "binding_text_forgetpwd"));
		mBindingForgetpwd.setOnClickListener(this);
		
		mAccountEdit = (EditText) findViewById(PsLoginActivity.getIdentifier(this,
				"id", "account_binging_edit_account"));
		mPasswordEdit = (EditText) findViewById(PsLoginActivity.getIdentifier(this,
				"id", "account_binging_edit_password"));	
		findViewById(PsLoginActivity.getIdentifier(this, "id", "b_account_bindingshowPW")).setVisibility(View.GONE);
		findViewById(PsLoginActivity.getIdentifier(this, "id", "b_account_bindingclearAccountName")).setVisibility(View.GONE);
		
		
		
		// The welcome text falls back to screenname when no reveal_ScreenName extra was passed.
		accountBindingWelcome.setText(revealScreenname ==  null ? screenname : revealScreenname);
		accountBindingWelcome.requestFocus();
		
		mPhoto = (ImageView) findViewById(PsLoginActivity.getIdentifier(this,"id","photo"));
		
		if(displayMode == DISPLAY_ONEKEY_MODE){
			mBindingAnotherLayout.setVisibility(View.VISIBLE);
			mAccountLinearLayout.setVisibility(View.VISIBLE);
			mAccountInputLinearLayout.setVisibility(View.GONE);
			
			// In one-key mode the account line shows a phone-number label instead of a username.
			mBinging_account_name
			.setText(PsLoginActivity.getIdentifier(this, "string",
					"binding_account_phone_num"));
			
			String tn = null;
			if(thirdName != null && thirdName.equals("qqsns")){
				tn = getString(PsLoginActivity.getIdentifier(this, "string",
						"binding_account_name_qq"));
			}else{
				tn = getString(PsLoginActivity.getIdentifier(this, "string",
					"binding_account_name_sina"));
			}
			
			mBinging_account_description.setText(getResources()
					.getString(PsLoginActivity.getIdentifier(this, "string",
							"account_binding_description"), tn));
		}else{
			String tn = null;
			
			if(thirdName != null && thirdName.equals("qqsns")){
				tn = getString(PsLoginActivity.getIdentifier(this, "string",
						"binding_account_name_qq"));
			}else{
				tn = getString(PsLoginActivity.getIdentifier(this, "string",
					"binding_account_name_sina"));
			}
			mBinging_account_description.setText(getResources()
					.getString(PsLoginActivity.getIdentifier(this, "string",
							"account_binding_description"), tn));
	
			// DISPLAY__NOT_LENOOVOID_MODE fixes the account to username and offers binding another
			// account; DISPLAY__IS_LENOOVOID_MODE puts username into the editable field and shows
			// the existing-account description.
			if(displayMode == DISPLAY__NOT_LENOOVOID_MODE){
				mAccountLinearLayout.setVisibility(View.VISIBLE);
				mBindingAnotherLayout.setVisibility(View.VISIBLE);
				mAccountInputLinearLayout.setVisibility(View.GONE);
				mBinging_account_name.setText(username);
			}else if(displayMode == DISPLAY__IS_LENOOVOID_MODE){
				mAccountLinearLayout.setVisibility(View.GONE);
				mBindingAnotherLayout.setVisibility(View.GONE);
				mAccountEdit.setText(username);
				mBinging_account_input_description
				.setText(getResources().getString(PsLoginActivity.getIdentifier(this, "string",
						"account_binding_exists_account_description"),
						tn));
			}else if(displayMode == DISPLAY__NO_USERNAME_MODE){
				mAccountInputLinearLayout.setVisibility(View.VISIBLE);
				mAccountLinearLayout.setVisibility(View.GONE);
				mBindingAnotherLayout.setVisibility(View.GONE);
			}
		}
		
		
		mErrorLinearLayout = (LinearLayout) this
				.findViewById(PsLoginActivity.getIdentifier(this, "id",
						"layout_error"));
		mError = (TextView) this.findViewById(PsLoginActivity.getIdentifier(this,
				"id", "text_error"));
		// Detaches the error view so that it starts hidden; showErrorMessage attaches it again.
		mErrorLinearLayout.removeView(mError);
		
		Button ok = (Button) this.findViewById(PsLoginActivity.getIdentifier(this,
				"id", "account_binding_ok"));
		ok.setOnClickListener(this);
	
		
	}

	/**
	 * Removes the view before adding it because addView throws if the view already has a parent,
	 * so a second error simply replaces the text.
	 */
	private void showErrorMessage(String msg) {
		mErrorLinearLayout.removeView(mError);
		mError.setText(msg);
		mErrorLinearLayout.addView(mError);
	}
	
	private void showErrorMessage(int errorId) {
		mErrorLinearLayout.removeView(mError);
		mError.setText(errorId);
		mErrorLinearLayout.addView(mError);
	}
	
	private void hideErrorMessage() {
		mErrorLinearLayout.removeView(mError);
	}
	

	/**
	 * Handles the confirm button, the forgot-password link and the bind-another link. The
	 * bind-another link is tested by a separate if, so it is checked on every click.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == PsLoginActivity.getIdentifier(this, "id", "account_binding_ok")) {

			if(displayMode == DISPLAY_ONEKEY_MODE){
				if (PsLoginActivity.isAirplaneModeOn(this)) {
					Toast.makeText(
							this,
							PsLoginActivity.getIdentifier(this, "string", "onekey_airplanemode"),
							Toast.LENGTH_LONG).show();
					return;
				}
				// Only "qqsns" and "sina" names produce an analytics event; other names start the
				// one-key flow without one.
				if(thirdName != null && thirdName.equals("qqsns")){
					AnalyticsDataHelper.trackEvent(
							"lenovoid_login",
							"clk_login_qq_bind_phone_onekey", null,
							0, null);
				} else if (thirdName != null && thirdName.equals("sina")){
					AnalyticsDataHelper.trackEvent(
							"lenovoid_login",
							"clk_login_sina_bind_phone_onekey", null,
							0, null);
				}
				
				startOneKeyAccountBindingProgress();
			}else {
				// startBinding.
				if (displayMode == DISPLAY__NOT_LENOOVOID_MODE) {
					// In this mode the account is the displayed third-party email, and a random
					// password is made for the new account, as no password is asked for.
					username = mBinging_account_name.getText().toString();
					// A UUID string is 36 characters with 4 dashes. Removing them leaves 32 hex
					// digits, and the first 20 are kept, which passes the 4 to 20 length check
					// below.
					password = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
				} else {
					username = mAccountEdit.getText().toString();
					password = mPasswordEdit.getText().toString();
				}
				
				// The checks run in order and stop at the first failure, each showing an error and
				// moving focus to the field concerned.
				if (username.length() == 0) {
					showErrorMessage(PsLoginActivity.getIdentifier(this, "string",
							"lenovouser_login_error5"));
					mAccountEdit.requestFocus();
					return;
				}
				if (password.length() == 0) {
					showErrorMessage(PsLoginActivity.getIdentifier(this, "string",
							"lenovouser_login_error4"));
					mPasswordEdit.requestFocus();
					return;
				}
				// Accepts any account that contains "@" or is exactly 11 characters long. For
				// example "a@b" and "13800000000" pass, while the 10-digit "1380000000" fails.
				if(!username.contains("@") && username.length() != 11){
					showErrorMessage(PsLoginActivity.getIdentifier(this, "string",
							"lenovouser_login_error7"));
					mAccountEdit.requestFocus();	
					return;
				}
				
				// The password length must be 4 to 20 inclusive, so "abc" fails and "abcd" passes.
				if(password.length() < 4 || password.length() > 20){
					showErrorMessage(PsLoginActivity.getIdentifier(this, "string",
							"lenovouser_register_error3"));
					mPasswordEdit.requestFocus();
					return;
				}
				
				// Only typed or generated credentials reach this call; the one-key path calls
				// startBinding(true) through MyHandler.
				startBinding(false);
			}
		}else if (id == PsLoginActivity.getIdentifier(this, "id", "binding_text_forgetpwd")){
			
			// Opens password recovery with the current account text; onActivityResult takes back
			// the account it returns.
			Intent intent =new Intent(this,ForgetPasswordActivity.class);
			intent.putExtra("username", mAccountEdit.getText().toString());
			intent.putExtra("isBinding", true);
			this.startActivityForResult(intent, 0);
			
		}
		
		if (id == PsLoginActivity.getIdentifier(this, "id", "binding_another")) {
			hideErrorMessage();
			mAccountInputLinearLayout.setVisibility(View.VISIBLE);
			mAccountLinearLayout.setVisibility(View.GONE);
			mBindingAnotherLayout.setVisibility(View.GONE);
			mAccountEdit.setText("");
			mPasswordEdit.setText("");
			// Saving the mode lets onBackPressed return to it. DISPLAY__NO_USERNAME_MODE makes the
			// confirm button read both input fields.
			PreDisplayMode = displayMode;
			displayMode = DISPLAY__NO_USERNAME_MODE;
			isBindAnother = true;
		}

	}

	/**
	 * Handles the "SMS_SEND_ACTIOIN" broadcast for the one-key SMS. On any result other than
	 * RESULT_OK it sends again with ToolUtil.sendMSimSms using oneKeyInfo. In both cases it
	 * unregisters itself, so each registration reacts to one send result.
	 */
	public class SmsReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (null != context && null != intent) {
				int retCode = this.getResultCode();
				Log.d(TAG, "send msg to SmsService retCode = " + retCode);
				if ("SMS_SEND_ACTIOIN".equals(intent.getAction())) {
					if (retCode != Activity.RESULT_OK) {
						Log.d(TAG, "send msg to SmsService failed(error is !"+ retCode + ")");
						
						ToolUtil.sendMSimSms(AccountBindingActivity.this, oneKeyInfo);
					} else {
						Log.d(TAG,
								"send msg to SmsService success!");
					}
					unRegistSMSReceiver();
				} 
			}
		}
	}

	private SmsReceiver r;
	private void registSMSReceiver(){
		r = new SmsReceiver();
		IntentFilter filter = new IntentFilter("SMS_SEND_ACTIOIN");
		this.registerReceiver(r, filter);
	}
	
	/**
	 * Does nothing when no receiver has been created yet.
	 */
	private void unRegistSMSReceiver(){
		if(r != null){
			this.unregisterReceiver(r);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			//从忘记密码界面回来后设置返回的账号
			String name = data.getStringExtra("username");
			if(name != null){
				mPasswordEdit.setText("");
				mAccountEdit.setText(name);
				mAccountEdit.setSelection(name.length());
				hideErrorMessage();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if(isBindAnother){
			hideErrorMessage();
			mAccountInputLinearLayout.setVisibility(View.GONE);
			mAccountLinearLayout.setVisibility(View.VISIBLE);
			mBindingAnotherLayout.setVisibility(View.VISIBLE);
			displayMode = PreDisplayMode;
			isBindAnother = false;
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_LOGIN_FAILURE) {
			String msg = getString(PsLoginActivity.getIdentifier(this, "string",
					"lenovouser_login_networkfailure"));
			return new AlertDialogBuilder(this)
					.setTitle(
							PsLoginActivity.getIdentifier(this, "string",
									"lenovouser_login_failure"))
					.setMessage(msg)
					.setPositiveButton(
							PsLoginActivity.getIdentifier(this, "string",
									"lenovouser_btn_retry"),
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Retries with the current username and password, as a one-key
									// binding when the mode is DISPLAY_ONEKEY_MODE.
									startBinding(displayMode == DISPLAY_ONEKEY_MODE ? true : false);
								}
							})
					.setNegativeButton(
							PsLoginActivity.getIdentifier(this, "string",
									"lenovouser_btn_cancel"), null).create();
		}else if(id == DIALOG_LOGIN_ONEKEYRESENDS){
			String msg = getString(PsLoginActivity.getIdentifier(this, "string",
					"lenovouser_register_sendfailure1"));
			return new AlertDialogBuilder(this)
					.setTitle(
							PsLoginActivity.getIdentifier(this, "string",
									"lenovouser_onekey_error_titlt"))
					.setMessage(msg)
					.setPositiveButton(
							PsLoginActivity.getIdentifier(this, "string",
									"lenovouser_btn_retry"),
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Restarts the whole one-key flow, which fetches new send data
									// and sends a new SMS.
									startOneKeyAccountBindingProgress();
								}
							})
					.setNegativeButton(
							PsLoginActivity.getIdentifier(this, "string",
									"lenovouser_btn_cancel"), null).create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Shows a progress dialog, then calls the binding service on a new thread with the current
	 * fields. A reply whose first field starts with "USS" is treated as an error: analytics are
	 * logged and the code is mapped to a message on the UI thread. Otherwise success analytics are
	 * logged and the activity returns either an st value, when rid is set, or the username, and
	 * finishes.
	 */
	private void startBinding(boolean onekey) {
		Log.i("yisong", "startBinding==============================================================================================================");
		
		
		
		// Click analytics are sent here only for a typed binding; onClick already tracked the
		// one-key click.
		if(onekey == false){
			if(thirdName != null && thirdName.equals("qqsns")){
				AnalyticsDataHelper.trackEvent(
						"lenovoid_login",
						PsLoginActivity.isEmaiName(username)?"clk_login_qq_bind_email":"clk_login_qq_bind_phone", username,
						0, null);
			} else if (thirdName != null && thirdName.equals("sina")){
				AnalyticsDataHelper.trackEvent(
						"lenovoid_login",
						PsLoginActivity.isEmaiName(username)?"clk_login_sina_bind_email":"clk_login_sina_bind_phone", username,
						0, null);
			}
		}
		Log.d(TAG, "thirdName ============== " + thirdName);
		String msg = getResources()
				.getString(PsLoginActivity.getIdentifier(this, "string",
						"account_binding_progress_description"));
		progressDialog = new ProgressDialog(this);
		PsLoginActivity.showDialog(this, progressDialog,msg);
		
		// Created on the calling thread before the worker starts; the worker only sets its text
		// and shows it.
		final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		new Thread() {
			public void run() {

				// resgit is 1 only in DISPLAY__NOT_LENOOVOID_MODE, which is the mode that uses the
				// generated password.
				int resgit= displayMode == DISPLAY__NOT_LENOOVOID_MODE ? 1 : 0;
				
				Log.i("yisong", "bindingThirdPartyAccount ");
				Log.i("yisong", "name pram :"+username);
				
				String datas = LenovoIDSdkInnerService.bindingThirdPartyAccount(
						AccountBindingActivity.this, username, password, appkey,
						accesstoken, refreshtoken, oauthversion, thirdName,
						thirdDes, onekey, resgit);
				
				// The reply is colon-separated. Field 0 is the status or error code, and on
				// success field 1 is passed to getStData. Example: the reply "USS-0101" has no
				// colon, so data is the whole string.
				final String[]  dataArray = datas.split(":");
				final String data = dataArray[0];
				Log.d(TAG, "HHHHHHHHHHHHH startBinding  result = " + data);
				Log.d("yisong", "HHHHHHHHHHHHH startBinding  result = " + data);
				// Error replies begin with "USS". The analytics event names differ for one-key,
				// email and phone accounts, and isEmaiName chooses between email and phone.
				if(data.substring(0, 3).equalsIgnoreCase("USS")){
					if(onekey){
						if(thirdName != null && thirdName.equals("qqsns")){
							AnalyticsDataHelper.trackEvent(
									"lenovoid_login",
									"clk_login_qq_bind_phone_onekey_r_f", null,
									0, null);
							AnalyticsDataHelper.trackEvent(
									"lenovoid_clk_login_qq_bind_phone_onekey_r_f",
									"error_"
											+ data, username,
									0, null);
							
						} else if (thirdName != null && thirdName.equals("sina")){
							AnalyticsDataHelper.trackEvent(
									"lenovoid_login",
									"clk_login_sina_bind_phone_onekey_r_f", null,
									0, null);
							
							AnalyticsDataHelper.trackEvent(
									"lenovoid_clk_login_sina_bind_phone_onekey_r_f",
									"error_"
											+ data, username,
									0, null);
							
							
						}
					}else{
						if(thirdName != null && thirdName.equals("qqsns")){
							AnalyticsDataHelper.trackEvent(
									"lenovoid_login",
									PsLoginActivity.isEmaiName(username)?"clk_login_qq_bind_email_r_f":"clk_login_qq_bind_phone_r_f", username,
									0, null);
							AnalyticsDataHelper.trackEvent(
									"lenovoid_"
											+ (PsLoginActivity.isEmaiName(username)?"clk_login_qq_bind_email_r_f":"clk_login_qq_bind_phone_r_f"),
									"error_"
											+ data, username,
									0, null);
						} else if (thirdName != null && thirdName.equals("sina")){
							AnalyticsDataHelper.trackEvent(
									"lenovoid_login",
									PsLoginActivity.isEmaiName(username)?"clk_login_sina_bind_email_r_f":"clk_login_sina_bind_phone_r_f", username,
									0, null);
							AnalyticsDataHelper.trackEvent(
									"lenovoid_"
											+ (PsLoginActivity.isEmaiName(username)?"clk_login_sina_bind_email_r_f":"clk_login_sina_bind_phone_r_f"),
									"error_"
											+ data, username,
									0, null);
						}
					}
					
					runOnUiThread(new Runnable() {
						public void run() {
							if (mDeadFlag) {
								return;
							}
							// Each known code maps to a string resource. USS-0191 is matched with
							// contains and the rest exactly, ignoring case. An unknown code is
							// shown appended to a generic error text. For example, "USS-0101"
							// shows lenovouser_login_error2 and focuses the password field.
							if (data.equalsIgnoreCase("USS-0100")) {
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
										"lenovouser_login_error7"));
								mAccountEdit.requestFocus();
							} else if (data.equalsIgnoreCase("USS-0101")) {
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
										"lenovouser_login_error2"));
								mPasswordEdit.requestFocus();
							}else if (data.equalsIgnoreCase("USS-0103")) {
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
										"lenovouser_login_error1"));
								mAccountEdit.requestFocus();
							}else if(data.equalsIgnoreCase("USS-0151")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
										"lenovouser_login_error6"));
							}else if(data.equalsIgnoreCase("USS-0111")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
										"lenovouser_login_error8"));
							}else if(data.equalsIgnoreCase("USS-0105")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
										"lenovouser_login_error3"));
							}else if(data.equalsIgnoreCase("USS-0135")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
										"lenovouser_login_error10"));
							}else if(data.equalsIgnoreCase("USS-0110")){
								Toast.makeText(AccountBindingActivity.this, getResources().getString(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
								"lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
							}else if(data.equalsIgnoreCase("USS-0999")){
								Toast.makeText(AccountBindingActivity.this, getResources().getString(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
								"psauthen_text20")), Toast.LENGTH_SHORT).show();
							}else if(data.contains("USS-0191")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
								"account_link_third_accout_timeout"));
							}else if(data.equalsIgnoreCase("USS-0193")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
								"account_binding_error"));
							}else if(data.equalsIgnoreCase("USS-0194")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
								"account_has_binding_antheor"));
							}else if(data.equalsIgnoreCase("USS-0195")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
								"thirdaccount_has_binding_antheor_lenovoid"));
							}else if(data.equalsIgnoreCase("USS-0170")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
										"lenovouser_register_error3"));
								mPasswordEdit.requestFocus();
							} else if (data.equalsIgnoreCase("USS-0170")) {
								showDialog(DIALOG_LOGIN_FAILURE);
							}else if(data.equalsIgnoreCase("USS-0210")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
											"lenovouser_login_error11"));
							}else if(data.equalsIgnoreCase("USS-0220")){
								showErrorMessage(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
											"lenovouser_login_error12"));
							} else {
								showErrorMessage(getResources().getString(
										PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
												"lenovouser_login_error20"))
										+ data);
							}
							if(progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
						}
					});
					if (!mDeadFlag)
						progressDialog.dismiss();
				}else{
					
					if(onekey){
						if(thirdName != null && thirdName.equals("qqsns")){
							AnalyticsDataHelper.trackEvent(
									"lenovoid_login",
									"clk_login_qq_bind_phone_onekey_r_s", username,
									0, null);
						} else if (thirdName != null && thirdName.equals("sina")){
							AnalyticsDataHelper.trackEvent(
									"lenovoid_login",
									"clk_login_sina_bind_phone_onekey_r_s", username,
									0, null);
						}
					}else{
						if(thirdName != null && thirdName.equals("qqsns")){
							AnalyticsDataHelper.trackEvent(
									"lenovoid_login",
									PsLoginActivity.isEmaiName(username)?"clk_login_qq_bind_email_r_s":"clk_login_qq_bind_phone_r_s", username,
									0, null);
						} else if (thirdName != null && thirdName.equals("sina")){
							AnalyticsDataHelper.trackEvent(
									"lenovoid_login",
									PsLoginActivity.isEmaiName(username)?"clk_login_sina_bind_email_r_s":"clk_login_sina_bind_phone_r_s", username,
									0, null);
						}
					}
					
					// The one-key thread sets this to false when the result's fourth field is "0";
					// the credentials are then stored locally under "onkey".
					if(isPasswordSet == false) {
						LenovoIDSdkInnerDataCatche.setUserData(AccountBindingActivity.this,
								"onkey", password,username);
					}
					
					// With a rid, the second field of the binding reply is exchanged for an st
					// value. An st starting with "USS" shows the PsErrorInfo text for everything
					// after its first 5 characters, so "USS-0101" looks up "0101", and the
					// activity stays open.
					if (rid != null) {
						Log.i("yisong","get st begin");
						final String st = LenovoIDSdkInnerService.getStData(
								AccountBindingActivity.this, rid, dataArray[1]);
						if (!mDeadFlag) {
							progressDialog.dismiss();
						}
						if (st.substring(0, 3).equalsIgnoreCase("USS")) {
							final String mErrorString = PsErrorInfo
									.getErrorString(AccountBindingActivity.this,
											st.substring(5));
							toast.setText(mErrorString);
							toast.show();
						} else {
							Log.i("yisong","all over and username+"+username);
							LenovoIDSdkInnerDataCatche.setCommenData(
									AccountBindingActivity.this,
									"UserName", username);
							// The caller receives st in the "st" extra together with RESULT_OK.
							Intent stIntent = new Intent();
							stIntent.putExtra("st", st);
							setResult(Activity.RESULT_OK, stIntent);
							finish();
						}
					} else {
						if (!mDeadFlag) {
							progressDialog.dismiss();
						}
						toast.setText(PsLoginActivity.getIdentifier(AccountBindingActivity.this,
								"string", "lenovouser_login_text7"));
						toast.show();
						// Without a rid, the username is kept as the common "UserName" and the
						// activity finishes with RESULT_OK.
						LenovoIDSdkInnerDataCatche.setCommenData(
								AccountBindingActivity.this,
								"UserName", username);
						Intent usernameIntent = new Intent();
						usernameIntent.putExtra("username", username);
						setResult(Activity.RESULT_OK, usernameIntent);
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		Log.d("RK_PUSHSDK","AccountBindingActivity onDestroy");
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		super.onDestroy();
		
	}

	/**
	 * Runs on the UI thread. MSG_TIMEOUT sets isTimeout, which ends the polling loop at its next
	 * check, and shows a timeout error. MSG_STARTBINDING takes the one-key username and password
	 * from the bundle, stores the username under a phone-number key in system settings, and starts
	 * a one-key binding.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMEOUT: {
				AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_query_sms_timeout", null, 0,
						null);
				isTimeout = true;
				showErrorMessage(getResources().getString(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
						"register_time_out")));
			}
				break;
			case MSG_STARTBINDING:
				Bundle b = msg.getData();
				username = b.getString("username");
				password = b.getString("password");
				// The bundle flag is only logged; the isPasswordSet field that startBinding reads
				// was already set by the polling thread.
				String isPsdSet = b.getString("isPasswordSet");
				Log.d(TAG,"username " + username + " isPasswordSet " + isPsdSet);
				Settings.System.putString(getContentResolver(),
						"lenovo_phone_number_tag", username);

				Log.i("yisong", "before startBindingusername :"+username);
				startBinding(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Checks airplane mode and shows a progress dialog. A worker thread then gets the send data
	 * from ToolUtil, sends the SMS and polls for the registration result, and each failure it
	 * handles ends in the DIALOG_LOGIN_ONEKEYRESENDS retry dialog.
	 */
	private void startOneKeyAccountBindingProgress() {
		if (PsLoginActivity.isAirplaneModeOn(this)) {
			Toast.makeText(
					this,
					PsLoginActivity.getIdentifier(this, "string", "onekey_airplanemode"),
					Toast.LENGTH_LONG).show();
			return;
		}

		progressDialog = new ProgressDialog(this);
		PsLoginActivity.showDialog(this, progressDialog, getString(PsLoginActivity.getIdentifier(this,
				"string", "login_string_sendrequest")));

		Thread sendThread = new Thread() {
			public void run() {
				try {
					oneKeyInfo = ToolUtil
							.getOneKeyRegisterDataNew(getApplicationContext());

					// An empty send body or no target numbers stops the flow; any error message,
					// USS-0190 included, leads to the same retry dialog.
					if (oneKeyInfo.getSendBody().equals("")
							|| oneKeyInfo.getNumberSendList().size() <= 0) {
						final String errorMsg = oneKeyInfo.getErrorMessage();
						Log.d(TAG,
								"One Key Login: get key value from server error!--"
										+ errorMsg);
						if ("USS-0190".equals(errorMsg)) {
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
								}
							});
						}
						return;
					}
					//提高接口调用顺序，先注册广播，再发送短信
					registSMSReceiver();
					ToolUtil.sendMessage(AccountBindingActivity.this,
							oneKeyInfo.getSendBody(),
							oneKeyInfo.getNumberSendList());
					// The timeout fires after 90 * 1000 = 90000 ms, and with one query per second
					// that allows about 90 polls.
					myHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 90 * 1000);
					// Cleared here so that a timeout left over from an earlier run does not end
					// this loop at once.
					isTimeout = false;
					// Poll the server once a second until a final result arrives or the timeout fires
					while (isTimeout == false) {
						sleep(1000);

						String data = ToolUtil
								.getOneKeyRegisterResultNew(getApplicationContext(),
										ToolUtil.oneKeyInfo.getQueryMessage());
						// The reply "USS-0-1" keeps the loop polling. Any other reply starting
						// with "USS-0" dismisses the dialog and shows the retry dialog.
						if (data.startsWith("USS-0")) {
							Log.i("AccountBindingActivity", "Uss Exception");
							if ("USS-0-1".equals(data)) {
								continue;	
							}
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							runOnUiThread(new Runnable() {
								public void run() {
									showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
								}
							});
						} else {
							// Any other reply is colon-separated, with the username in field 0,
							// the status in field 2 and a password flag in field 3. For example
							// "13800000000:x:1:0" gives status 1 and isPasswordSet false. Status
							// -1 polls again, -2 shows the retry dialog, and 0, 1 and 2 send the
							// credentials to MyHandler. Any other value ends the loop with no
							// action.
							int status = Integer.valueOf(data.split(":")[2]);
							switch (status) {
							case -1:
								Log.d(TAG,"retry 1s later");
								continue;
							case -2:
								progressDialog.dismiss();
								Log.d(TAG,"register progress at server failed");
								runOnUiThread(new Runnable() {
									public void run() {
										showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
									}
								});
								break;
							case 0:
							case 1:
							case 2:
								progressDialog.dismiss();
								Message msg;

								msg = myHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putCharSequence("username", data.split(":")[0]);

								b.putCharSequence("password",
										oneKeyInfo.getPassword());
								
								if(data.split(":")[3] != null && (data.split(":")[3]).equalsIgnoreCase("0")) {
									b.putCharSequence("isPasswordSet","false");
									isPasswordSet = false;
								}else {
									b.putCharSequence("isPasswordSet","true");
									isPasswordSet = true;
								}
								
								msg.setData(b);
								msg.what = MSG_STARTBINDING;
								myHandler.sendMessage(msg);
								break;
							default:
								break;
							}
						}

						// Reached on the first reply that does not ask for another poll. The
						// pending timeout is cancelled and the thread returns, which skips the
						// reset after the loop.
						myHandler.removeMessages(MSG_TIMEOUT);

						Log.d(TAG,"getOneKeyRegisterResult=" + data);
						return;
					}
					// Reached only when MSG_TIMEOUT has ended the loop.
					progressDialog.dismiss();
				} catch (Exception e) {
					// A parse failure lands here, such as a reply with fewer than three
					// colon-separated fields or a status that is not a number; the timeout is
					// cancelled and the retry dialog is shown.
					Log.d(TAG, "One Key Login: exception " + e);
					myHandler.removeMessages(MSG_TIMEOUT);
					// Captured so that the UI runnable dismisses this run's dialog even after
					// progressDialog is set to null below.
					final ProgressDialog dialog = progressDialog;
					runOnUiThread(new Runnable() {
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
						}
					});
				}
				
				// Runs only after a timeout or a caught exception.
				progressDialog = null;
				oneKeyInfo = null;
			}
		};

		sendThread.start();
	}

}
