/*
 * Shows the settings screen for the signed-in account passed in the "account" extra. On every
 * resume a background task fetches the user info and switches the status, bind and unbind rows to
 * match. Row clicks open server pages in WebViewActivity with the stored ticket and device
 * parameters, or start the password and system settings screens. Logout runs on a worker thread
 * that waits on the SDK service's isLogoutting flag, while a MyHandler message clears that flag
 * after two minutes if logout has not finished. mDeadFlag, set in onDestroy, stops that worker
 * from touching a destroyed activity.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.model.BindAccountInfo;
import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.account.view.AlertDialogBuilder;
import com.lenovo.lsf.util.AnalyticsDataHelper;

public class MyAccountActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
    private final String TAG = "AccountSettingActivity";

    private static final int DIALOG_LOGOUT = 1;
    private static final int MSG_LOGOUT_TIMEOUT = 1;
    /**
     * Set only in onDestroy and read by the logout worker thread, so the worker returns instead of
     * dismissing dialogs or finishing a destroyed activity.
     */
    private boolean mDeadFlag = false;
    /**
     * Nothing in this class assigns mMenu, so each helper that reads it first checks for null, and
     * the menu toggles do nothing while it stays null.
     */
    private TextView mMenu;
    /**
     * Static, so its value is shared by every instance and lasts for the life of the process. Only
     * the timeout message sets it to true, and the logout thread reads it to decide whether the
     * pending timeout still needs removing.
     */
    private static boolean isLogoutTimeout = false;
    /**
     * Taken from the "isFinish" extra. When true, onResume schedules message 2, which closes the
     * screen after 1500 ms.
     */
    private boolean isFinish;

    // Account
    private String mAccountName;
    private RelativeLayout mAccountStatusLayout;
    private RelativeLayout mAccountStatusGetingLayout;
    private RelativeLayout mBindNameLayout;
    private RelativeLayout mDeleteBindLayout;
    private RelativeLayout mBindThirdLayout;
    private RelativeLayout mMoreLayout;
    private LinearLayout mBottomLayout;
    
    private TextView mAccountText;
    private TextView mAccountStatus;
    private TextView mAccountStatusGetting;
    private TextView mBindAccountDescription;
    private TextView mDeleteBindAccount;
    private TextView mBottomText;
    private TextView mBottomNetSettingText ;
    
    private ImageView mAccountImageView;
    private ImageView mBindImageView;
    private ImageView mAccountStatusGetitngIcon;
    
    private Button mLogout;
    private ImageButton mTitleBack;
    private TextView mTitleText;
    
    /**
     * Relative page paths. startShowInWeb appends one to urlServer and also compares against the
     * first two to decide which extra query parameter to add.
     */
    private static final String BIND_USERNAME_URL = "wsdk/addalias.jhtml";
    private static final String DELETE_BIND_USERNAME_URL = "wsdk/todelalias.jhtml";
    private static final String BIND_THIRD_ACCOUNTS_URL = "wsdk/ssostatus.jhtml";
    private static final String VERIFY_ACCOUNT_URL = "wsdk/verifyaccount.jhtml";

    /**
     * Starts as a default value and is replaced in getUserInfo's background step by the "uss"
     * server URL. A click before that step has run builds its page URL from the default.
     */
    private String urlServer = "https://account-server.example/";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title feature has to be requested before setContentView adds content, and
        // setFeatureInt can only set the title layout after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // Layouts, ids, strings and drawables are all looked up by name through
        // PsLoginActivity.getIdentifier, not through generated R constants.
        setContentView(PsLoginActivity.getIdentifier(this, "layout", "account_setting"));
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, PsLoginActivity.getIdentifier(this, "layout", "title"));

        // Intent
        Intent intent = getIntent();

        mAccountName = intent.getStringExtra("account");
        // A missing extra gives false, so the screen stays open until the user leaves it.
        isFinish = intent.getBooleanExtra("isFinish", false);
        
        initViews();

    }

    /**
     * Looks up every view once and attaches this activity as the click listener. onClick later
     * tells the views apart by comparing ids resolved the same way.
     */
    void initViews() {
        //title
        mTitleBack = (ImageButton)findViewById(PsLoginActivity.getIdentifier(this, "id", "title_back"));
        mTitleBack.setOnClickListener(this);
        
        mTitleText = (TextView)findViewById(PsLoginActivity.getIdentifier(this, "id", "title_text"));
        mTitleText.setOnClickListener(this);
        
        // Top Account layout
        mAccountImageView = (ImageView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_icon"));
        mAccountText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account"));
        mAccountText.setText(mAccountName);

        // Logout
        mLogout = (Button) findViewById(PsLoginActivity.getIdentifier(this, "id", "logout_button"));
        mLogout.setOnClickListener(this);

        mAccountStatusGetingLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status_layout_getting"));
        mAccountStatusGetting = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status_getting"));
        mAccountStatusGetitngIcon = (ImageView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status_geting_icon"));
        
        // Account Status
        mAccountStatusLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status_layout"));
        mAccountStatusLayout.setOnClickListener(this);
        mAccountStatus = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status"));

        // Bind UserName(phone number or email)
        mBindNameLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "bind_account_layout"));
        mBindNameLayout.setOnClickListener(this);
        mBindAccountDescription = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "bind_account_description"));
        // An account containing "@" is taken as an email, so the hint offers to add a phone
        // number. Any other value, null included, offers to add an email instead.
        String Name = null;
        if(mAccountName != null && mAccountName.contains("@")){
            Name = getString(PsLoginActivity.getIdentifier(this, "string", "add_another_login_name_phonenum"));
        }else {
            Name = getString(PsLoginActivity.getIdentifier(this, "string", "add_another_login_name_mail"));
        }
        
        // The chosen phrase fills the placeholder in the description format string.
        mBindAccountDescription.setText(getResources().getString(PsLoginActivity.getIdentifier(this, "string", "add_another_login_name_description"),Name));

        mBindImageView = (ImageView) findViewById(PsLoginActivity.getIdentifier(this, "id", "bind_icon"));

        // Delete Bind UserName(phone number or email)
        mDeleteBindLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "delete_account_layout"));
        mDeleteBindLayout.setOnClickListener(this);
        mDeleteBindAccount = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "delete_account_text"));

        // bind third accounts
        mBindThirdLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "bind_third_layout"));
        // Hidden from the start, and nothing later in this class shows it, so its click branch is
        // reached only if another part of the app makes it visible.
        mBindThirdLayout.setVisibility(View.GONE);
        mBindThirdLayout.setOnClickListener(this);
        
        // more layout
        mMoreLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "more_layout"));
        mMoreLayout.setOnClickListener(this);

        // bottom layout of tips
        mBottomLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "bottom_layout"));
        mBottomText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "bottom_text"));
        
        mBottomNetSettingText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "bottom_network_setting"));
        mBottomNetSettingText.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The MENU key is consumed here, so the system never sees it, and it toggles mMenu's
        // visibility. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            processLogoutMenu();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void processLogoutMenu() {
        if (isLogoutButtonShow()) {
            showLogout(View.GONE);
        } else {
            showLogout(View.VISIBLE);
        }
    }

    private void showLogout(int visibility) {
        if (mMenu != null) {
            mMenu.setVisibility(visibility);
        }
    }

    private boolean isLogoutButtonShow() {
        if (mMenu != null && mMenu.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Uses an if/else chain because the ids are resolved at run time, so they cannot be switch
     * labels. The title's back button and title text both act like the back key.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == PsLoginActivity.getIdentifier(this, "id", "logout_button")) {
            showDialog(DIALOG_LOGOUT);
        } else if(id == PsLoginActivity.getIdentifier(this, "id", "bind_account_layout")){
            startShowInWeb(BIND_USERNAME_URL);
        } else if(id == PsLoginActivity.getIdentifier(this, "id", "delete_account_layout")){
            startShowInWeb(DELETE_BIND_USERNAME_URL);
        } else if(id == PsLoginActivity.getIdentifier(this, "id", "bind_third_layout")){
            startShowInWeb(BIND_THIRD_ACCOUNTS_URL);
        } else if(id == PsLoginActivity.getIdentifier(this, "id", "account_status_layout")){
            startShowInWeb(VERIFY_ACCOUNT_URL);
        } else if(id == PsLoginActivity.getIdentifier(this, "id", "more_layout")){
            // The "more" row starts ChangePasswordActivity for the same account rather than
            // opening a web page.
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            intent.putExtra("account", mAccountName);
            startActivity(intent);
        } else if(id == PsLoginActivity.getIdentifier(this, "id", "bottom_network_setting")){
            Intent intent = new Intent("android.settings.SETTINGS");
            startActivity(intent);
        } else if(id == PsLoginActivity.getIdentifier(this, "id", "title_back") 
                || id == PsLoginActivity.getIdentifier(this, "id", "title_text")){
            onBackPressed();
        }
    }

    /**
     * Shows the no-network banner when isConnect finds no connected network. The fetch still runs
     * in that case, and its failure shows up as the error state in onPostExecute.
     */
    private void getUserInfo(){
        if(!isConnect(this)){
            mBottomLayout.setVisibility(View.VISIBLE);
        }else {
            mBottomLayout.setVisibility(View.GONE);
        }
        new AsyncTask<Void, Void, UserInfo>() {
            @Override
            protected void onPreExecute() {
                Log.i("AccountInfoTask", "onPreExecute");
                // While the fetch runs, only the "getting" row is shown. The status, bind and
                // unbind rows are hidden so stale values from an earlier resume are not visible.
                mAccountStatusGetingLayout.setVisibility(View.VISIBLE);
                mAccountStatusGetting.setText(PsLoginActivity.getIdentifier(MyAccountActivity.this, "string", "account_info_getting"));
                mAccountStatusGetitngIcon.setImageResource(PsLoginActivity.getIdentifier(MyAccountActivity.this, "drawable", "account_setting_verified"));
                mAccountStatusLayout.setVisibility(View.GONE);
                mBindNameLayout.setVisibility(View.GONE);
                mDeleteBindLayout.setVisibility(View.GONE);
            }
            
            @Override
            protected UserInfo doInBackground(Void... params) {
                Log.i("AccountInfoTask", "doInBackground");
                // Updates the shared urlServer off the main thread, so later calls to
                // startShowInWeb use the queried server.
                urlServer = PsServerInfo.queryServerUrl(MyAccountActivity.this,
                        "uss");
                Log.i("AccountInfoTask", "LenovoIDSdkInnerService.getUserInfoByTgt");
                UserInfo userInfo = LenovoIDSdkInnerService.getUserInfoByTgt(MyAccountActivity.this, mAccountName);
                
                return userInfo;
            }
            
            @Override
            protected void onPostExecute(UserInfo userInfo) {
				Log.i("AccountInfoTask", "onPostExecute");
				// On failure the "getting" row stays visible with error text and the not-verified
				// icon, and the other rows stay hidden from onPreExecute.
				if (userInfo == null) {
					Log.i("AccountInfoTask", "onPostExecute userInfo == null");
					mAccountStatusGetting
							.setText(PsLoginActivity.getIdentifier(
									MyAccountActivity.this, "string",
									"account_info_getting_error"));
					mAccountStatusGetitngIcon.setImageResource(PsLoginActivity
							.getIdentifier(MyAccountActivity.this, "drawable",
									"account_setting_not_verified"));
				} else {
					Log.i("AccountInfoTask", "onPostExecute userInfo != null");
					boolean verify = userInfo.isVerified();
					Log.d(TAG, " getUserInfo ====== " + userInfo);
					if (verify) {
						Log.d(TAG, " getUserInfo : case 1");
						mAccountStatusGetingLayout.setVisibility(View.GONE);
						mAccountImageView.setImageResource(PsLoginActivity
								.getIdentifier(MyAccountActivity.this,
										"drawable", "account_setting_verified"));
						mAccountStatusLayout.setVisibility(View.GONE);

						BindAccountInfo bindAccountInfo = userInfo
								.getBindAccount();
						Log.d(TAG, " bindAccountInfo == " + bindAccountInfo);
						// A bound alias shows the unbind row, whose text startShowInWeb later
						// sends as "aliasname". With no bind info, or info without a name, the row
						// to add an alias is shown instead.
						if (null != bindAccountInfo) {
							mBindNameLayout.setClickable(true);
							
							String bindName = bindAccountInfo.getBindName();
							Log.d(TAG, " bindName == " + bindName);
							if (bindName != null) {
								mDeleteBindAccount.setText(bindName);
								mBindNameLayout.setVisibility(View.GONE);
								mDeleteBindLayout.setVisibility(View.VISIBLE);
							} else {
								mBindNameLayout.setVisibility(View.VISIBLE);
								mDeleteBindLayout.setVisibility(View.GONE);
							}
						} else {
							mBindNameLayout.setVisibility(View.VISIBLE);
							mDeleteBindLayout.setVisibility(View.GONE);
							Log.d(TAG, " getUserInfo : case 2");
						}
					} else {
						Log.d(TAG, " getUserInfo : case 3");
						mAccountImageView.setImageResource(PsLoginActivity
								.getIdentifier(MyAccountActivity.this,
										"drawable",
										"account_setting_not_verified"));
						mAccountStatus.setText(PsLoginActivity.getIdentifier(
								MyAccountActivity.this, "string",
								"account_not_verified"));
						// Opaque ARGB red, used for the not-verified text.
						mAccountStatus.setTextColor(0xFFEE3124);
						mAccountStatusLayout.setVisibility(View.VISIBLE);

						mAccountStatusGetingLayout.setVisibility(View.GONE);
						// The unbind row is left hidden from onPreExecute, so an unverified
						// account sees only the verify row.
						mBindNameLayout.setVisibility(View.GONE);
					}
				}
			}
        }.execute();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog runs this only the first time an id is used and then reuses the dialog, so
        // one listener instance serves every logout confirmation. Ids other than DIALOG_LOGOUT go
        // to the default handling.
        if (id == DIALOG_LOGOUT) {
            return new AlertDialogBuilder(this)
                    .setCancelable(true)
                    .setTitle(PsLoginActivity.getIdentifier(this, "string", "lenovouser_userinfo_text16"))
                    .setMessage(PsLoginActivity.getIdentifier(this, "string", "lenovouser_userinfo_text17"))
                    .setPositiveButton(PsLoginActivity.getIdentifier(this, "string", "lenovouser_btn_ok"),
                            new View.OnClickListener() {
                                public void onClick(View view) {
                                    AnalyticsDataHelper.trackEvent("lenovoid_logout",
                                            "clk_logout",
                                            null, 0, new ParamMap());
                                    String result = getResources().getString(PsLoginActivity.getIdentifier(MyAccountActivity.this, "string", "lenovouser_userinfo_logouting"));
                                    final ProgressDialog progress = new ProgressDialog(MyAccountActivity.this);
                                    PsLoginActivity.showDialog(MyAccountActivity.this, progress, result);
                                    // The toast and the handler are created here on the main
                                    // thread, because the worker thread below has no Looper of its
                                    // own. Created here, the handler delivers its timeout message
                                    // on the main thread.
                                    final Toast toast = Toast.makeText(MyAccountActivity.this, "", Toast.LENGTH_LONG);
                                    final MyHandler handler = new MyHandler();
                                    // 120000 ms, two minutes. If logout is still running when this
                                    // message arrives, MyHandler clears isLogoutting, which
                                    // releases the waiting loop below.
                                    handler.sendEmptyMessageDelayed(MSG_LOGOUT_TIMEOUT, 120000);
                                    new Thread() {
                                        public void run() {
                                            Log.d(TAG, "HHHHHHHH Logount mAccountName == " + mAccountName);
                                            LenovoIDSdkInnerService.logout(MyAccountActivity.this, mAccountName);
                                            if (mDeadFlag) {// should not run any
                                                            // more
                                                return;
                                            }
                                            // wait until the logout finishes or the timeout clears the flag
                                            boolean isLoginouting = LenovoIDSdkInnerService.isLogoutting;
                                            // Spins until the SDK service's isLogoutting flag is
                                            // false, set either when logout ends or by the timeout
                                            // message.
                                            while (isLoginouting) {
                                                isLoginouting = LenovoIDSdkInnerService.isLogoutting;
                                            }
                                            // Without a timeout the pending timeout message is
                                            // removed so it cannot fire later. After a timeout it
                                            // has already been handled.
                                            if (!isLogoutTimeout) {
                                                handler.removeMessages(MSG_LOGOUT_TIMEOUT);
                                            }
                                            progress.dismiss();
                                            AnalyticsDataHelper.trackEvent("lenovoid_logout",
                                                    "clk_logout_r_s",
                                                    null, 1, new ParamMap());
                                            toast.setText(getResources().getString(PsLoginActivity.getIdentifier(MyAccountActivity.this, "string", "lenovouser_userinfo_logouts")));
                                            toast.show();
                                            // Closes the account screen once logout has ended or
                                            // timed out.
                                            finish();
                                        }
                                    }.start();
                                }
                            })
                    .setNegativeButton(PsLoginActivity.getIdentifier(this, "string", "lenovouser_btn_cancel"), null)
                    .create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Builds base URL + page path + "?ticket=" + stored TgtData, then adds lang, deviceid, source
     * and version parameters. For example, the bind page gets
     * "...wsdk/addalias.jhtml?ticket=T&lenovoid.lang=L...&username=ACCOUNT". Only the bind and
     * unbind pages get an extra parameter.
     */
    private void startShowInWeb(String WEB_URL) {
        
        String tgtStr = LenovoIDSdkInnerDataCatche.getUserData(this,
                "TgtData", mAccountName);

        String url = null;
        url = urlServer + WEB_URL + "?ticket=" + tgtStr;

        String lang = PsDeviceInfo.getLanguage(this);
        String deviceid = PsDeviceInfo.getDeviceId(this);
        String source = PsDeviceInfo.getSource(this);
        String version = PsDeviceInfo.getAppVersion(this);
        
        url += ("&lenovoid.lang=" + lang);
        url += ("&lenovoid.deviceid=" + deviceid);
        url += ("&lenovoid.source=" + source);
        url += ("&lenovoid.version=" + version);

        if(BIND_USERNAME_URL.equals(WEB_URL)){
            url += ("&username=" + mAccountName);
        } else if(DELETE_BIND_USERNAME_URL.equals(WEB_URL)){
            // The alias name is read from the unbind row text that onPostExecute filled with the
            // bound name.
            url += ("&aliasname=" + mDeleteBindAccount.getText().toString());
        }
        
        // Logs only the base URL and path, so the ticket and query parameters stay out of the log.
        Log.i(TAG, " Request URL = " + urlServer + WEB_URL);

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    
    /**
     * check the network
     */
    public static boolean isConnect(Context context){
        try{
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivity != null){
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                    if(info != null){
                     for(int i = 0; i < info.length; i++){
                         if(info[i].getState() == NetworkInfo.State.CONNECTED){
                             return true;
                          }
                     }
                  }
            }
        } catch(Exception e){
           Log.v("error", e.toString());
       }
      return false;
    }
    
    /**
     * An inner class, so it can call finish and reach the flags. It runs on the Looper of the
     * thread that creates it, which is the main thread in both places it is created. what 1 is the
     * logout timeout and what 2 is the delayed close scheduled by onResume.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOGOUT_TIMEOUT:
                    Log.w(TAG, "  logout time out ");
                    LenovoIDSdkInnerService.isLogoutting = false;
                    isLogoutTimeout = true;
                    AnalyticsDataHelper.trackEvent("lenovoid_logout",
                            "clk_logout_r_timeout",
                            null, 1, null);
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    }
    @Override
    protected void onResume() {
        // With no account there is nothing to show, so the screen finishes at once. super.onResume
        // is still called, because Activity requires that call.
        if(null == mAccountName) {
            finish();
            super.onResume();
            return;
        }
        AnalyticsTracker.getInstance().trackResume(this);
        if(isFinish) {
            MyHandler handler = new MyHandler();
            handler.sendEmptyMessageDelayed(2, 1500);
        }
        // Runs on every resume, so the rows refresh after the user comes back from a web page or
        // the password screen.
        getUserInfo();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // When the menu is showing, the first back press only hides it and a later press leaves
        // the screen.
        if (isLogoutButtonShow()) {
            showLogout(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().trackPause(this);
        if (isLogoutButtonShow()) {
            showLogout(View.GONE);
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        mDeadFlag = true;
        super.onDestroy();
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on a view other than mMenu hides the menu. Returning false lets the touched
        // view handle the event as usual.
        if (!v.equals(mMenu) && isLogoutButtonShow()) {
            showLogout(View.GONE);
        }
        return false;
    }
    
    
}
