/*
 * Gives the SDK's account screens a shared frame: any content a subclass sets is placed inside a
 * common base layout whose title text comes from getCustomTitle. onCreate requests a translucent
 * status bar and no system title, so subclasses must call super.onCreate before setting content.
 * Each instance registers a CloseSdkReceiver on its first resume and unregisters it on destroy,
 * and closeAllActivity broadcasts the action that receiver listens for. Resource ids are resolved
 * by name through ResourceProxy, and two AsyncTask helpers run verify-code checks and registration
 * off the main thread for subclass screens.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.net.AccountApi;
import com.lenovo.lsf.lenovoid.net.RegistResult;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.LoginChecker;
import com.lenovo.lsf.lenovoid.userauth.Registration;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

public abstract class BaseActivity extends AccountAuthenticatorActivity {

    private static final String TAG = "BaseActivity";

    /**
     * 60 * 1000 = 60000 milliseconds, one minute.
     */
    protected static final long ONE_MINITU = 60 * 1000;

    protected static final int ANIMATION_TIME = 30;

    private CloseSdkReceiver closeSdkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag exists from API 19 (KitKat), so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // requestWindowFeature must run before any content is added, or Android throws; subclasses
        // meet this by calling super.onCreate before their own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check registers the receiver only once per instance, though onResume runs on
        // every return to the screen; keeping the reference lets onDestroy unregister it.
        if(closeSdkReceiver == null){
            closeSdkReceiver = new CloseSdkReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(closeSdkReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when the activity is destroyed without ever resuming, since no receiver was
        // registered then.
        if(closeSdkReceiver != null){
            unregisterReceiver(closeSdkReceiver);
        }
        super.onDestroy();
    }

    /**
     * All three overloads keep the same order: install the base layout, put the subclass content
     * into its container view, then set the title; the title view only exists once the base layout
     * is in place.
     */
    @Override
    public void setContentView(int layoutResID) {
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
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(layout("com_lenovo_lsf_activity_base_layout"));
        getContainer().addView(view, params);
        setUpTitle();
    }

    /**
     * Sets the text for the custom title
     */
    private void setUpTitle() {
        ((TextView) findViewById(id("custom_title"))).setText(getCustomTitle());
    }

    /**
     * @return the content container of the base layout
     */
    protected ViewGroup getContainer() {
        ViewGroup container = ((ViewGroup) findViewById(id("container")));
        // When no base layout has been set yet, for example a subclass calling getContainer before
        // setContentView, it installs the base layout and title itself so the lookup can find the
        // container; any content already set is replaced.
        if (null == container) {
            super.setContentView(layout("com_lenovo_lsf_activity_base_layout"));
            container = ((ViewGroup) findViewById(id("container")));
            setUpTitle();
        }
        return container;
    }

    /**
     * Back button is pressed.
     */
    public void onBackClicked(View view) {
        // Falls back to finish when the default back handling throws, so the screen still closes.
        try {
            onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Starts an activity.
     *
     * @param cls the activity class
     */
    protected void gotoActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        // SINGLE_TOP reuses the target if it is already at the top of the task, delivering the
        // intent to onNewIntent rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Returns the id specified from the resource file.
     *
     * @return id
     */
    protected int id(String resourceName) {
        return ResourceProxy.getResource(this, "id", resourceName);
    }

    /**
     * Returns the layout specified from the resource file.
     *
     * @return layout
     */
    protected int layout(String resourceName) {
        return ResourceProxy.getResource(this, "layout", resourceName);
    }

    /**
     * Returns the string internal specified from the resource file.
     *
     * @return string
     */
    protected int stringInternal(String resourceName) {
        // The prefix is added here, so stringInternal("login") looks up the string named
        // com_lenovo_lsf_login; callers pass the name without it.
        return ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_" + resourceName);
    }

    /**
     * Returns the style specified from the resource file.
     *
     * @return style
     */
    protected int style(String resourceName) {
        return ResourceProxy.getResource(this, "style", resourceName);
    }

    /**
     * Returns the drawable internal specified from the resource file.
     *
     * @return drawable
     */
    protected int drawableInternal(String resourceName) {
        // Same prefix rule as stringInternal: drawableInternal("icon") resolves the drawable named
        // com_lenovo_lsf_icon.
        return ResourceProxy.getResource(this, "drawable", "com_lenovo_lsf_"
                + resourceName);
    }

    protected void checkLogin() {
        // Only state 1 closes the activity; every other value returned by LoginChecker leaves it
        // open.
        int ret = LoginChecker.getLoginState(this);
        if (ret == 1) {
            LogUtil.d("BaseActivity", "not login, close the activity");
            finish();
        }
    }

    /**
     * Read by setUpTitle each time content is set; the text goes into the base layout's
     * custom_title view.
     */
    public abstract String getCustomTitle();

    protected void closeAllActivity() {
        // Uses the same action that onResume registers for, so the broadcast reaches the
        // CloseSdkReceiver of each BaseActivity instance that has resumed and is not yet
        // destroyed.
        Intent intent = new Intent();
        intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
        sendBroadcast(intent);
    }

    /**
     * Checks a verification code on a background thread; call checkVerifyCode once per instance,
     * since an AsyncTask can be executed only once. The Boolean result is true only when
     * AccountApi.checkVerifyCode returns 0, and this class defines no onPostExecute to consume it.
     */
    public static class CheckVerifyCodeTask extends AsyncTask<Void, Void, Boolean> {

        private String name;
        private int verifyCodeType;
        private String verifyCode;
        private String areaCode;

        final BaseActivity activity;

        protected  CheckVerifyCodeTask(BaseActivity baseactivity) {
       	 activity=baseactivity;
        }

        protected void checkVerifyCode(String name, int verifyCodeType,
                String verifyCode, String areaCode) {
            // Parameters are stored in fields before execute, because doInBackground takes no
            // arguments and reads them from here.
            this.name = name;
            this.verifyCodeType = verifyCodeType;
            this.verifyCode = verifyCode;
            this.areaCode = areaCode;
            execute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            int result = AccountApi.checkVerifyCode(
                    activity, name, verifyCodeType, verifyCode, areaCode);
            if (result == 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Registers an account and records either the ticket or the error text for later reads through
     * getTGT, getError and getLoginData; the constructor is protected, so instances come from a
     * subclass or this package, and each runs once.
     */
    public static class RegistAndLoginTask extends AsyncTask<String, Void, Boolean> {

        private String loginTGT;
        private String registError;
        private boolean phoneLogin;
        private Intent loginData;
     
        final BaseActivity activity;
     
        protected RegistAndLoginTask(BaseActivity baseactivity) {
       	 activity=baseactivity;
        }

        protected void registWithPhone(String phoneNum, String verifyCode,
                String areaCode) {
            LogUtil.d("regist with phone:" + phoneNum);
            // phoneLogin is only read by the log line in doInBackground.
            phoneLogin = true;
            execute(phoneNum, verifyCode, areaCode);
        }

        protected void registWithEmail(String account, String pwd,
                String localVC, String customVC) {
            LogUtil.d("regist with email");
            phoneLogin = false;
            execute(account, pwd, localVC, customVC);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("regist started:" + phoneLogin);
            // Both entry points put their account, credential and code in the first three
            // positions, so the same reads serve phone and email registration.
            String account = params[0];
            String credential = params[1];
            String code = params[2];
            RegistResult result = Registration.register(activity, account,
                    credential, code);
            boolean b = false;
            // On failure the value is the error text and loginTGT keeps its earlier value, null
            // unless setLoginTGT ran; on success the value is the ticket.
            if (result.failed) {
                registError = result.getValue();
            } else {
                loginTGT = result.getValue();
                b = true;
            }

            // Builds the result intent in both branches, so getLoginData is non-null once
            // doInBackground has finished.
            setLoginData(b, loginTGT);
            return b;
        }

        protected void setLoginTGT(String tgt) {
            loginTGT = tgt;
        }

        protected String getTGT() {
            return loginTGT;
        }

        protected void setRegistError(String result) {
            registError = result;
        }

        protected String getError() {
            return registError;
        }

        protected void setLoginData(boolean ret, String tgt) {
            // A new Intent is made on each call, carrying ret as the success flag and st as the
            // ticket, which may be null after a failure.
            loginData = new Intent();
            loginData.putExtra("ret", ret);
            loginData.putExtra("st", tgt);
        }

        protected Intent getLoginData() {
            return loginData;
        }
    }
}
