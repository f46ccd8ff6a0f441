/*
 * Entry screen for one-key login. It reads rid, the calling package, the source and optional
 * credentials from the launch intent. The quick-login area checks airplane mode and network, then
 * opens StartLoginingGameActivity with type 6. The other-login area opens PsLoginCommonActivity.
 * The static callback is passed to each next activity before it starts. finishLogin reports a
 * result through the callback and closes. Back with a stored account restarts login with type 5 or
 * 4.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;

public class PsLoginActivity extends Activity implements OnClickListener {

    private static final String TAG = "PsLoginActivity";

    private static final int REQUEST_REGISTER_CODE = 7;
    private static final int REQUEST_LOGINCOMMON_CODE = 9;
    private static final int REQUEST_LOGINCONFIRM_CODE = 10;

    private TextView titleText;
    private RelativeLayout mLayoutQuickLogin = null;
    private LinearLayout mLayout_Other_Login;

    /**
     * Static, so the callback and rid set before launch are shared by every instance.
     */
    private static OnAuthenListener callback;
    private static String rid = null;
    private String  username;
    private String  password;
    private String mCallAppName = null;
    private String appPackageName;
    private String appSign;
    
	private ProgressDialog processDialog;
	private CloseSdkReceiver closeSdkReceiver;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of running with restored state.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      	  Window window = getWindow();
      	  window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
      			 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
  		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getIdentifier(this, "layout", "activity_ps_login"));
		Intent intent = getIntent();
		// The launch intent must carry extras; otherwise getExtras() returns null and the next
		// line throws.
		Bundle bundle = intent.getExtras();
        rid = bundle.getString("rid");
        mCallAppName = bundle.getString("CallPackageName");
        // The source is stored globally in DeviceInfoUtil for later requests.
        DeviceInfoUtil.setSource(bundle.getString("source"));
        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        appPackageName = intent.getStringExtra("appPackageName");
        appSign = intent.getStringExtra("appSign");
        // A blank username such as "  " leaves both fields null; the password is kept only
        // alongside a non-blank username and when it is non-empty.
        if(username!=null && username.trim().length()>0){
        	this.username = username;
        	if(password!=null && password.length()>0){
        		this.password = password;
        	}
        }

        initViews();
	}

	@Override
    protected void onResume() {
        super.onResume();
    	EventTracker.trackEvent2("lenovoid_login", "onekey_activity_show");

		// The receiver is registered once, on the first resume, for the "CLOSE_SDK_ALL_ACTIVITIES"
		// broadcast and unregistered in onDestroy.
		if(closeSdkReceiver == null){
			closeSdkReceiver = new CloseSdkReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			registerReceiver(closeSdkReceiver, intentFilter);
		}
    }
	
	@Override
    protected void onDestroy() {
        // Cancels the progress dialog so it does not outlive the activity.
        if(processDialog!=null){
        	processDialog.cancel();
        }
        if(closeSdkReceiver!=null){
	       	unregisterReceiver(closeSdkReceiver);
		}
        LogUtil.d(TAG, "protected void onDestroy()");
        super.onDestroy();
    }

   
   private void initViews(){
		
		titleText = (TextView) this.findViewById(ResourceProxy.getIdentifier(this, "id", "title_text"));
		titleText.setOnClickListener(this);
		
		mLayoutQuickLogin = (RelativeLayout) this.findViewById(ResourceProxy.getIdentifier(this, "id", "layout_quicklogin"));
		mLayoutQuickLogin.setOnClickListener(this);
		mLayout_Other_Login = (LinearLayout) this.findViewById(ResourceProxy.getIdentifier(this, "id", "layout_other_login"));
		mLayout_Other_Login.setOnClickListener(this);
		
   }
   
    @Override
    public void onClick(View v) {
		int id = v.getId();
		
		// View ids are resolved by resource name on each click, so the layout must define these
		// names.
		if(id == ResourceProxy.getIdentifier(this, "id", "layout_quicklogin")){
			EventTracker.trackEvent2("lenovoid_login", "onekey_login_btn_click");
			// Airplane mode is checked before connectivity, so each case gets its own toast.
			boolean isAirplane = SMSUtility.isAirplaneModeOn(this);
			if(isAirplane){
				Toast.makeText(this, ResourceProxy.getIdentifier(this, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
			}else{
				boolean isNetworking = NetworkUtil.hasNetwork(this);
				if(isNetworking ){
					if(callback != null){
						StartLoginingGameActivity.setCallback(callback);
					}
			        Intent intent = new Intent(this, StartLoginingGameActivity.class);
			        intent.putExtra("rid", rid);
					intent.putExtra("username", username);
					intent.putExtra("password", password);
			        intent.putExtra("CallPackageName", mCallAppName);
			        Bundle bundle = new Bundle();
			        // startgametype 6 marks the quick-login path; back navigation uses 5 or 4
			        // instead.
			        bundle.putInt("startgametype", 6);
			        intent.putExtras(bundle);
			        startActivity(intent);
					// This screen leaves the back stack once the login activity starts.
					finish();
				}else{
					Toast.makeText(this, ResourceProxy.getResource(this, "string", "com_lenovo_lsf_lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
				}
				
			}
			
		}else if(id == ResourceProxy.getIdentifier(this, "id", "layout_other_login")){
			EventTracker.trackEvent2("lenovoid_login", "onekey_other_login_btn_click");
			startOtherLogin();
		}
	}
     
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Results are handled only for RESULT_OK, and for RESULT_CANCELED from the confirm
        // request.
        if (resultCode == RESULT_OK) {
            if (REQUEST_REGISTER_CODE == requestCode) {
            	boolean ret = returnedIntent.getBooleanExtra("ret", false);
            	String st = returnedIntent.getStringExtra("st");
            	finishLogin(ret, st);
            }else if(REQUEST_LOGINCOMMON_CODE ==requestCode){
            	String st = returnedIntent.getStringExtra("st");
            	boolean ret = returnedIntent.getBooleanExtra("ret", false);
            	// For example, st "USS-0701..." or an empty username makes the name returned by
            	// the common login replace the stored username.
            	if((st!=null && st.startsWith("USS-0701"))||TextUtils.isEmpty(username)){
            		username = returnedIntent.getStringExtra("name");
            	}
            	finishLogin(ret, st);
            }else if(REQUEST_LOGINCONFIRM_CODE ==requestCode){
            	String authToken = returnedIntent.getStringExtra("authtoken");
            	
            	// A confirm result is reported as success, with the returned authtoken as the
            	// token.
            	finishLogin(true, authToken);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled confirm reports failure only when no intent came back; with an intent,
            // no result is reported.
            if(REQUEST_LOGINCONFIRM_CODE ==requestCode){
            	if(returnedIntent!=null){
					String errorCode = returnedIntent.getStringExtra("errorCode");
            	}else{
					finishLogin(false, "intent == null");
				}
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
    }
    
	public static void setCallback(OnAuthenListener tmpCallback) {
		callback = tmpCallback;
	}
	
	/**
	 * Notifies the callback, if one is set, before closing, so the caller learns the outcome even
	 * when this screen is the last one.
	 */
	public void finishLogin(boolean ret, String st) {
		if (callback != null) {
			callback.onFinished(ret, st);
		}
		finish();
	}
    
	/**
	 * Unlike the quick-login path, no password is forwarded; only the username and the start type
	 * are.
	 */
	private void startGetStData(String username, int type) {
		if (callback != null) {
			StartLoginingGameActivity.setCallback(callback);
		}
		Intent intent = new Intent(this,StartLoginingGameActivity.class);
		intent.putExtra("rid", rid);
		intent.putExtra("CallPackageName", mCallAppName);
		Bundle bundle = new Bundle();
		intent.putExtra("username", username);
		bundle.putInt("startgametype", type);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		EventTracker.trackEvent2("lenovoid_back", "onekey_back");
		UserAuthManager uam = UserAuthManager.getInstance();
		// Back acts only when a stored account name exists; otherwise the press does nothing and
		// the screen stays.
		String acount = uam.getUserName(this);
		if(acount!=null){
			// Type 5 is used when SSO is allowed, type 4 otherwise.
			if (ConfigManager.getInstance().isCanSSO()) {
				startGetStData(acount, 5);
			} else {
				startGetStData(acount, 4);
			}
			finish();
		}
	}
	
	
	/**
	 * Forwards the host app's package name and signature, along with rid and the caller, to the
	 * common login screen.
	 */
	protected void startOtherLogin() {
		if (callback != null) {
			PsLoginCommonActivity.setCallback(callback);
		}
		Intent intent = new Intent(this, PsLoginCommonActivity.class);
		intent.putExtra("rid", rid);
		intent.putExtra("CallPackageName",mCallAppName);
		intent.putExtra("appPackageName", appPackageName);
		intent.putExtra("appSign", appSign);
		startActivityForResult(intent,
				REQUEST_LOGINCOMMON_CODE);
		finish();
	}

}
