/*
 * Runs the one-key login for the account authenticator and returns its result through
 * setAccountAuthenticatorResult and setResult. onCreate first rejects airplane mode or a missing
 * SIM with a canceled result. Otherwise it reads the caller's extras, inflates the layout, starts
 * a Timer that runs OnekeyLoginTimerTask every 980 ms, and creates a OneKeyLogin task wired to
 * OnekeyLoginMessageHandler. The login starts in manual mode when both credentials are supplied.
 * Otherwise it starts in automatic mode, but only under the daily limit and with network access.
 * The helpers receive this activity, so they can reach its package-private members such as
 * updateLoadingText, showNotification and finishLogin. onDestroy cancels the login task and the
 * timer.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.ui.widget.OnekeyLoginLayout;
import com.lenovo.lsf.lenovoid.userauth.AccountUtils;
import com.lenovo.lsf.lenovoid.userauth.sns.OneKeyLogin;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;

import java.util.Timer;

/**
 * Activity that runs the one key login and shows its progress, returning the
 * result to the account authenticator.
 */
public class OnekeyLoginActivity extends AccountAuthenticatorActivity implements OnClickListener {

    /**
     * Opens PsUserSettingActivity, so the user can pick a local account instead of waiting for the
     * one-key login.
     */
    private Button accountManagerButton;

    /**
     * Taken from the "rid" extra; it is passed to OneKeyLogin and forwarded to the account
     * settings screen.
     */
    private String requestId = null;
    // user info

    String username;
    private String password;
    private String appName;
    private String appPackageName;
    private String appSign;
    /**
     * Shows the animated loading text built by updateLoadingText.
     */
    TextView nameText;
    private Context context;
    // loading prompt
    String[] dots = { ".", "..", "..."};
    String[] loadingMessages = null;
    String currentMessage;
    /**
     * dotIndex advances on every updateLoadingText call, while tickCount only selects which
     * loading message is shown.
     */
    int dotIndex = 0;
    int tickCount = 0;
    int retryCount = 0;
    Handler handler = null;

    // progress control
    private OneKeyLogin loginTask;
    private RelativeLayout toastLayout;
    // listeners part
    private OnekeyLoginMessageHandler loginCallback;
    /**
     * Owned by this activity and cancelled in onDestroy; a cancelled Timer cannot be scheduled
     * again.
     */
    private Timer timer = new Timer();
    private OnekeyLoginTimerTask dotsTask = new OnekeyLoginTimerTask(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Side margins are a fraction of the display width: on a 1000 px wide display, landscape
        // leaves 200 px each side, and portrait leaves 100 px each side.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            LayoutParams params
                    = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.leftMargin = wm.getDefaultDisplay().getWidth()/5;
            params.rightMargin = wm.getDefaultDisplay().getWidth()/5;
            params.topMargin=getTopMarginPx();
            toastLayout.setLayoutParams(params);
        } else {
            LayoutParams params
            = new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
            params.leftMargin = wm.getDefaultDisplay().getWidth()/10;
            params.rightMargin = wm.getDefaultDisplay().getWidth()/10;
            params.topMargin=getTopMarginPx();
            toastLayout.setLayoutParams(params);
        }
    }

    /**
     *  OnekeyLoginActivity life cycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("KeyLoginActivity", "HHHHHHHHH onCreate");
        context = this;
        AnalyticsHelper.initTracker(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    
        // Returns right after finish(), so the rest of onCreate does not run and no login starts.
        if(TelephonyUtil.isAirplaneModeOn(this) || !TelephonyUtil.hasValidSim(this)){
            Logger.debug("KeyLoginActivity", "no sim card and air mode" );
            Intent i = new Intent();
            i.removeExtra(AccountManager.KEY_AUTHTOKEN);
            i.putExtra("errorCode", "USS-0x0301");//no sim card and air mode
            i.putExtra(AccountManager.KEY_ACCOUNT_TYPE,"com.lenovo.lsf.account");
            setAccountAuthenticatorResult(i.getExtras());
            setResult(RESULT_CANCELED, i);
            finish();
            return;
        }
        // initialize the handler main thread
        handler = new OnekeyLoginHandler(this);
        // These three stages are indexed in order by updateLoadingText: connecting, then
        // authorizing, then logging in.
        loadingMessages = new String[] {
                getString(ResourceUtil.getResourceId(this, "string", "onekey_connecting_server")),
                getString(ResourceUtil.getResourceId(this, "string", "onekey_authorizing")),
                getString(ResourceUtil.getResourceId(this, "string", "onekey_logining"))};
        // add to system account part
        Intent intent = getIntent();
        // get username and password, to authenticate with onekey token
        requestId = intent.getStringExtra("rid");
        Logger.debug("KeyLoginActivity","HHHHH onCreate  rid === " + requestId);
        //统计源
        String source = intent.getStringExtra("source");   
        // The user agent is changed only when the caller supplies a source.
        if(source != null){
            DeviceInfo.setUserAgent(source);
        }
        //application need to login key, get the name and package name and sign.
        appName = intent.getStringExtra("appName");
        appPackageName = intent.getStringExtra("appPackageName");
        appSign = intent.getStringExtra("appSign");
    
        // optional credentials passed by the caller
        String name = intent.getStringExtra("username");
        String pwd = intent.getStringExtra("password");
        // The username is kept only if it is non-blank after trimming, and the password only with
        // a username. For example, name "  " leaves both null, which sends the flow down the
        // automatic path.
        if (name != null && name.trim().length() > 0) {
            username = name;
            if (pwd != null && pwd.length() > 0) {
                password = pwd;
            }
        }
        loginCallback = new OnekeyLoginMessageHandler(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        OnekeyLoginLayout myLayout = (OnekeyLoginLayout) layoutInflater.inflate(ResourceUtil.getResourceId(this, "layout", "uilayout_okb"), null);
        setContentView(myLayout);
        toastLayout = (RelativeLayout)findViewById(ResourceUtil.getResourceId(this, "id", "keylogin_toast_ui"));//toast弹窗id
        nameText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "keylogin_name"));
        accountManagerButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "account_manager"));
        // The first tick runs immediately, and later ticks follow every 980 ms.
        timer.schedule(dotsTask, 0, 980);
        accountManagerButton.setOnClickListener(this);
        // start onekey login automatically
        long limitauto = intent.getLongExtra("auto_onekey_login_time_out", 0);
        Logger.debug("KeyLoginActivity", "[apk onekey background] limitTime:" + limitauto);
        // The timeout is clamped: values outside 5..40, including the default 0, become 40. So 3
        // becomes 40, while 20 stays 20.
        if(limitauto < 5 || limitauto > 40)
        {
        	limitauto = 40;
        }
        loginTask = new OneKeyLogin(this, loginCallback, username, password, limitauto,requestId, "auto",appPackageName,appSign);


        // one key login automatically while times < 40
       int times=LenovoIdUtils.getDailyCount(this);
    	Logger.debug("KeyLoginActivity", "[apk onekey background] times:" + times);    
    		
    	// Both credentials present means start(false); otherwise start(true) is used, subject to
    	// the count and network checks below.
    	if(!(TextUtils.isEmpty(username)) && !(TextUtils.isEmpty(password)))
    	{
    		loginTask.start(false);
    	}	
		else 
		{
        	 if(times < 40)
     		{
     			if (NetworkUtil.isNetworkAvailable(this))
     			{//统计自动登录
     				AnalyticsHelper.trackSimpleEvent("lenovoid_login","clk_login_onekey_auto");
     				loginTask.start(true);
     			}
     			else
     			{//network is unavailable, so do nothing
     				// Finishes without calling setResult, so the caller gets the default
     				// RESULT_CANCELED with no data.
     				finish();
     			}
     		}
    		else
    		{//40 times or more, so do not onekey automatically
     			Intent i = new Intent();
                i.removeExtra(AccountManager.KEY_AUTHTOKEN);
                // Uses a different error code from the SIM/airplane case, so callers can tell the
                // daily-limit refusal apart.
                i.putExtra("errorCode", "USS-0x0302");//40 times or more
                i.putExtra(AccountManager.KEY_ACCOUNT_TYPE,"com.lenovo.lsf.account");
                setAccountAuthenticatorResult(i.getExtras());
                setResult(RESULT_CANCELED, i);
                finish();
     		}
    	}
     }

    

    // on destroy
    @Override
    protected void onDestroy() {
        // loginTask stays null when onCreate returned early, but the timer was created with the
        // field and is always cancelled.
        if (loginTask != null) {
            loginTask.cancel();
        }
        timer.cancel();
        Logger.debug("KeyLoginActivity", "HHHHHHHHHHHH onDestroy");
        super.onDestroy();
    }

    // choose account manager to choose a local account
    @Override
    public void onClick(View view) {
        // The button's id is looked up by resource name on each click.
        if (view.getId() == ResourceUtil.getResourceId(this, "id", "account_manager")) { 
            Intent intent = new Intent();
            intent.setClass(context,PsUserSettingActivity.class);
            intent.putExtra("appName", appName);
            intent.putExtra("rid", requestId);
            context.startActivity(intent);
        }
    }
    
    private int getTopMarginPx(){
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 30 dp to pixels with rounding: density 2.0 gives 60.5, which truncates to 60,
        // and density 1.5 gives 45.5, which truncates to 45.
        int topMargin = (int) (30 * scale + 0.5f);
        return topMargin;
    }

    // shows the current loading step followed by rotating dots
    void updateLoadingText() {
        // tickCount 0..5 shows the first message, 6..10 the second, and above 10 the third. This
        // method does not change tickCount itself.
        if (tickCount <= 5) {
            currentMessage = loadingMessages[0] + dots[dotIndex++ % 3];
        } else if (tickCount <= 10) {
            currentMessage = loadingMessages[1] + dots[dotIndex++ % 3];
        } else {
            currentMessage = loadingMessages[2] + dots[dotIndex++ % 3];
        }
        nameText.setText(currentMessage);
    }

    /**
     * The first Notification object only carries the icon, ticker and time into the builder.
     * Tapping the notification opens AccountInfoActivity for the current username as a one-shot,
     * immutable PendingIntent. The same id is used for notify, so a newer notification replaces an
     * earlier one.
     */
    void showNotification(String msg) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(ResourceUtil.getResourceId(this, "drawable",
                "lenovo_account_icon"),
                getString(ResourceUtil.getResourceId(this, "string", "notification_msg")) + msg,
                System.currentTimeMillis());
        Intent intent = new Intent(this, AccountInfoActivity.class);
        intent.putExtra("account", username);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 12345678, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        notification = new Notification.Builder(this).setSmallIcon(notification.icon).setTicker(notification.tickerText)
                .setWhen(notification.when)
                .setContentTitle(getString(ResourceUtil.getResourceId(this, "string", "lenovouser_app_name")))
                .setContentText(getString(ResourceUtil.getResourceId(this, "string", "notification_msg")) + msg)
                .setContentIntent(pendingIntent).build();
        // This assignment replaces any flags the builder set with auto-cancel alone, so the
        // notification clears when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(12345678, notification);
        Logger.info("KeyLoginActivity", "Notification:::MSG:::" + msg);
    }

    /**
     * Reports the account name stored in AccountManager when one matches, and the given name
     * otherwise. It sets RESULT_OK with the token, commits the quick-login preference flag
     * synchronously, and closes the activity.
     */
    void finishLogin(String accountName, String authToken) {
        Logger.info("KeyLoginActivity", "username in finishLogin:" + accountName);
        Intent intent = new Intent();
        Account account = AccountUtils.getAccountByName(this, accountName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account != null ? account.name : accountName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.lenovo.lsf.account");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        Editor editor = getSharedPreferences("frist_flag", MODE_PRIVATE).edit();
        editor.putBoolean("frist_quick_login", true);
        editor.commit();
        finish();
    }
}
