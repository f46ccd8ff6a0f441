/*
 * Welcome screen shown after a login. It shows the user name from the Intent, and its greeting
 * depends on whether this is the user's first login. The screen closes itself after a delay read
 * from meta-data. The account-manager button opens the account page once and closes this screen.
 * Listener and callback are static and must be set before launch. onDestroy notifies the listener
 * only when the screen was not left to switch accounts.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class KeyLoginActivity extends Activity {
        private LinearLayout mainUI;
    private TextView mName;
    private Button mAccountManager;
    private Context mContext;

public static interface OnFinishLisener{
        void onfinish(Activity act);
    }
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = getLayoutInflater();
        mainUI = (LinearLayout) mInflater.inflate(getIdentifier(this,
                                "layout", "sso_suss"), null);
        setContentView(mainUI);
        mUserName = getIntent().getStringExtra("uname");
        mRid = this.getIntent().getStringExtra("rid");
        TextView welcome = (TextView)mainUI.findViewById(getIdentifier(this, "id", "keylogin_toast_logined"));
        if(NormalSingleUserAuthHelper.isFirstLogin()){
        	welcome.setText(getString(ResourceProxy.getResource(this,"string","com_lenovo_lsf_string_welcome_text")));
        }else {
        	welcome.setText(getString(ResourceProxy.getResource(this,"string","com_lenovo_lsf_string_welcome_comeback")));
		}
        mName = (TextView)mainUI.findViewById(getIdentifier(this, "id", "keylogin_name"));
        mName.setText(mUserName);
        mAccountManager = (Button)mainUI.findViewById(getIdentifier(this, "id", "account_manager"));
        // mbFirstClick lets only the first tap open the account page. mbChangeAccount stops
        // onDestroy from reporting a normal finish.
        mAccountManager.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                AnalyticsDataHelper.trackEvent("lenovoid_swich_account", "switch_account");
                if(mbFirstClick){
                    mbFirstClick = false;
                    mbChangeAccount = true;
                    UserAuthManager.getInstance().showAccountPage(KeyLoginActivity.this, mRid, callback);
                    finish();
                }
            }
        });

        // Seconds the welcome screen stays open, read from the app's meta-data
        int s = 3;
        String welcomeframe = Utility.getLenovoMetaData("lenovoid:welcomeFrame", mContext);;
        // The meta-data value is clamped: "15" becomes 3, "-2" becomes 0, and text that does not
        // parse keeps the default of 3.
        if(!TextUtils.isEmpty(welcomeframe)){
            try {
                s = Integer.parseInt(welcomeframe);
                if(s <= 0){s = 0;}
                else if(s > 10){s = 3;}
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
            // The Handler is bound to the main looper, so finish runs on the UI thread after s
            // seconds; when s is 0 it runs on the next message loop pass.
            new Handler().postDelayed(new Runnable() { 
            @Override
            public void run() {
                finish(); 
            }            
            }, s * 1000);
        

    }
    public static void setLisener(OnFinishLisener sca){
        mLisener = sca;
    }
    public static void setCallback(OnAuthenListener callback) {
        KeyLoginActivity.callback = callback;
    }
    /**
     * Looks up a resource of this package; names of resources other than ids
     * get the com_lenovo_lsf_ prefix. Returns -1 without a context.
     */
    public static int getIdentifier(Context context,String defType, String resourceName){
        if(context == null)
            return -1;
        // For example, ("layout", "sso_suss") looks up com_lenovo_lsf_sso_suss, while ("id",
        // "keylogin_name") is looked up unchanged.
        if(!"id".equals(defType)){
            resourceName = "com_lenovo_lsf_"+resourceName;
        }       
        Resources res = context.getResources();
        return res.getIdentifier(resourceName, defType,context.getPackageName());
    
    }
    @Override
    protected void onDestroy() {
        // Skipped after a switch so the listener does not treat a switch as the end of the login
        // flow.
        if(mLisener != null && !mbChangeAccount)
            mLisener.onfinish(this);
        super.onDestroy();
    }
    /**
     * Empty, so Back cannot close the welcome screen; it closes only by timer or by switching
     * accounts.
     */
    public void onBackPressed() {
    }
    
    boolean mbFirstLogin = true;
    String mRid;
    private static OnAuthenListener callback;
    String mUserName;
    private static OnFinishLisener mLisener;
    boolean mbFirstClick = true;
    boolean mbChangeAccount = false;
}
