/*
 * Shows a welcome screen with the signed-in user's name after a one-key login, then closes itself
 * after a configurable delay. Before closing, it may first open FlexibleActivity to show a
 * downloaded advertisement image. Callers set the static finish listener and auth callback before
 * launch. When the advert is shown, the listener is handed to FlexibleActivity; otherwise
 * onDestroy calls it. Pressing the switch-account button passes control to UserAuthManager and
 * sets mbChangeAccount, which suppresses both the advert and the finish listener.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseInfo;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseList;
import com.lenovo.lsf.lenovoid.advertise.LocalAdvertiseData;
import com.lenovo.lsf.lenovoid.advertise.ToolApi;
import com.lenovo.lsf.lenovoid.userauth.Registration;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.File;

public class KeyLoginActivity extends Activity {
	/**
	 * Shared by every instance and cleared after it is handed to FlexibleActivity, so at most one
	 * of the two screens calls onfinish.
	 */
	static OnFinishLisener mLisener;
	
	public static void setLisener(OnFinishLisener lisener1){
		mLisener = lisener1;
	}
	
	public static void setCallback(OnAuthenListener tmpCallback) {
		callback = tmpCallback;
	}

	public interface OnFinishLisener{
		public void onfinish(Activity act);
	};
	private static final String TAG = "WelcomeActivity";
	private static final int spreadrequestCode = 10;
	private Button mAccountManager;
	private LinearLayout mainUI;
	private TextView mName;
	String mUserName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout type gets the "com_lenovo_lsf_" prefix in getIdentifier, so "sso_suss"
		// resolves to com_lenovo_lsf_sso_suss.
		mainUI = (LinearLayout) getLayoutInflater().inflate(getIdentifier(this,"layout", "sso_suss"), null);
		setContentView(mainUI);
		
		mUserName = getIntent().getStringExtra("uname");
		mRid = getIntent().getStringExtra("rid");
		TextView mTextView = (TextView)mainUI.findViewById(getIdentifier(this,"id", "keylogin_toast_logined"));
		// The greeting depends on Registration.isFirstLogin(): the welcome text for a first login,
		// the welcome-back text otherwise.
		if(Registration.isFirstLogin()){
			mTextView.setText(getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_welcome_text")));
		}else{
			mTextView.setText(getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_welcome_comeback")));
		}
		
		mName = (TextView)mainUI.findViewById(getIdentifier(this,"id", "keylogin_name"));
		if(mName!=null){
			mName.setText(mUserName);
		}
		
		mAccountManager = (Button)mainUI.findViewById(getIdentifier(this,"id", "account_manager"));
		if(mAccountManager!=null){
			mAccountManager.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					EventTracker.trackEvent2("lenovoid_swich_account", "switch_account");
					// mbFirstClick makes repeated taps start only one switch. mbChangeAccount is
					// set before finish() so that the delayed runnable and onDestroy both skip
					// their work.
					if(mbFirstClick){
						mbFirstClick = false;
						mbChangeAccount = true;
						UserAuthManager.getInstance().switchAccount(KeyLoginActivity.this, mRid, callback);
						KeyLoginActivity.this.finish();
					}
				}
			});
		}
		
		// Delay in seconds before the welcome screen closes, configurable via meta-data (0..10, default 3)
		int welcomeUiWaitTime = 3;
		// Worked values: "5" gives 5 s, "15" gives 3 s, "0" or "-2" gives 0 s, and "abc" fails to
		// parse, leaving 3 s.
		String timeConfig = Utility.getLenovoMetaData("lenovoid:welcomeFrame", mContext);
		if(!TextUtils.isEmpty(timeConfig)){
			try {
				int value = Integer.parseInt(timeConfig);
				if(value>0){
					if(value>10){
						welcomeUiWaitTime = 3;
					}else{
						welcomeUiWaitTime = value;
					}
				}else{
					welcomeUiWaitTime = 0;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
        // The Handler is created on the UI thread in onCreate, so the runnable runs there; the
        // delay is converted from seconds to milliseconds.
        new Handler().postDelayed(new Runnable() {
            public void run() {
            	if(!mbChangeAccount){
					try {
						AdvertiseList adData = LocalAdvertiseData.getAdData(KeyLoginActivity.this);
						if(adData!=null){
							// The advert keyed "2" is shown only if its photo download succeeded,
							// the image file exists on external storage, and the current UTC time
							// lies strictly between its start and end times.
							AdvertiseInfo keyLogin = adData.getAdvertiseItem("2");
							if(keyLogin != null){
								if (keyLogin.getPhotoDownLoadSuccess()) {
									String photoSrc=Environment.getExternalStorageDirectory()+File.separator+getPackageName()+File.separator+"advertise_login.png";
									File photoFile = new File(photoSrc);
									if (photoFile.exists() 
											&& ToolApi.getUTCCurrentMillis() > keyLogin.getStartTime() 
											&& ToolApi.getUTCCurrentMillis() < keyLogin.getEndTime()){
										FlexibleActivity.setLisener(mLisener);
										Intent intent = new Intent(KeyLoginActivity.this,FlexibleActivity.class);
										intent.putExtra("imageSrc", photoSrc);
										intent.putExtra("urlSrc", keyLogin.getWebUrl());
										startActivity(intent);
										// The listener now belongs to FlexibleActivity, so
										// clearing it stops onDestroy here from calling it too.
										mLisener=null;
									}
								}
							}
						}
					} catch (Exception e) {
						LogUtil.d("WelcomeActivity","advertise login success exception"+e);
					}
            	}
				// Runs on every path, including after an exception or a switch, so the welcome
				// screen never stays open past the delay.
				finish();
            }
        }, welcomeUiWaitTime*1000);
	}
	
	
	@Override
	protected void onDestroy() {
		// Skipped after an account switch because the switch flow takes over from here.
		if(null!=mLisener && !mbChangeAccount){
			mLisener.onfinish(KeyLoginActivity.this);
		}
		super.onDestroy();
	};

	
	
    @Override
    public void onBackPressed() {}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
         super.onActivityResult(requestCode, resultCode, returnedIntent);
    }
    
    /**
     * Returns -1 for a null context, and 0 from Resources.getIdentifier when no match exists. Only
     * "id" names are looked up without the prefix.
     */
    public static int getIdentifier(Context packageCtx, String type, String name) {
        if(packageCtx == null) return -1;
        if(!"id".equals(type)) name = "com_lenovo_lsf_" + name;
        return packageCtx.getResources().getIdentifier(name, type, packageCtx.getPackageName());
    }
   
    
    /**
     * Per-instance flags written by the click handler and read by the delayed runnable and
     * onDestroy.
     */
    boolean mbFirstClick = true;
    boolean mbFirstLogin = true;
    boolean mbChangeAccount = false;
    
    private Context mContext;
    static OnAuthenListener callback;
	String mRid;

}
