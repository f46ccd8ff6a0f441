/*
 * Wraps every screen in a shared base layout that provides a title bar and a "container" view, and
 * lets any screen close all open screens through one broadcast. Each subclass supplies its title
 * through getCustomTitle, which setUpTitle writes into the layout's "custom_title" view whenever
 * content is set. onCreate prepares the window, and onResume/onDestroy register and unregister a
 * CloseSdkReceiver for the "CLOSE_SDK_ALL_ACTIVITIES" action that closeAllActivity sends.
 * Subclasses must call setContentView only after super.onCreate, because the window features
 * requested there have to come before any content.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

/**
 * All lenovoID sdk activity should implement this activity. This is used to
 * make it easy to control all the activities through finish action. To use this
 * activity, we should inflate the activity's container view.
 * 
 * if you override onCreate method, you must set content view after
 * super.onCreate
 * 
 */
public abstract class BaseActivity extends AccountAuthenticatorActivity {

    
    private static final String TAG = "BaseActivity";
    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    protected static final long ONE_MINITU = 60 * 1000;

    protected static final int ANIMATION_TIME = 30;

    private CloseSdkReceiver closeSdkReceiver;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      // On KitKat (API 19) and newer, the status bar is made translucent so the layout can draw
      // beneath it.
      if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        // requestWindowFeature only works before content is set, which is why subclasses must set
        // their content after calling this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check registers the receiver only once per instance, even though onResume runs
        // every time the screen comes back to the foreground.
        if (closeSdkReceiver == null) {
            closeSdkReceiver = new CloseSdkReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(closeSdkReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if onResume ever registered the receiver, so a screen destroyed before
        // it resumed does not try to unregister.
        if (closeSdkReceiver != null) {
            unregisterReceiver(closeSdkReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void setContentView(int id) {
        // Each setContentView overload first installs the base layout, then places the caller's
        // content inside its container view, and finally fills in the title.
        super.setContentView(layout("com_lenovo_lsf_activity_base_layout"));
        getLayoutInflater().inflate(id, getContainer());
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

    private void setUpTitle() {
        TextView tv = (TextView) findViewById(id("custom_title"));
        tv.setText(getCustomTitle());
    }

    /**
     * Returns the base layout's "container" view. If the base layout is not installed yet, it
     * installs it and sets the title first, so callers always get a container they can use.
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
     * Takes a View argument so it can be wired as a click handler. If the normal back handling
     * throws, the screen is simply finished instead.
     */
    public void onBackClicked(View v) {
        try {
            onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Easy method to go to a page
     * 
     * @param cls
     */
    protected void gotoActivity(final Class cls) {
        Intent intent = new Intent(this, cls);
        // SINGLE_TOP reuses the target screen when it is already on top, rather than stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * These helpers look up resource ids by name through ResourceProxy rather than through a
     * generated R class.
     */
    protected int id(final String name) {
        return ResourceProxy.getResource(this, "id", name);
    }

    protected int layout(final String name) {
        return ResourceProxy.getResource(this, "layout", name);
    }
    /**
     * 传入string名字，不用每次都加前缀了。
     */
    protected int stringInternal(final String name) {
        // Adds the "com_lenovo_lsf_" prefix, so stringInternal("ok") looks up the string named
        // "com_lenovo_lsf_ok".
        return ResourceProxy.getResource(this, "string", "com_lenovo_lsf_"+name);
    }
    protected int style(final String name) {
        return ResourceProxy.getResource(this, "style", name);
    }
    protected int drawableInternal(final String name) {
        return ResourceProxy.getResource(this, "drawable", "com_lenovo_lsf_"+name);
    }

    protected void checkLogin() {
        int mStatus = NormalSingleUserAuth.getStatus(this);
        // A status of 1 is treated as not logged in, and the screen closes itself.
        if (mStatus == 1) {
            LogUtil.d(TAG, "not login, close the activity");
            this.finish();
        }
    }

    public abstract String getCustomTitle();

    /**
     * Every BaseActivity that has resumed and is still alive receives this broadcast through its
     * own CloseSdkReceiver.
     */
    protected void closeAllActivity() {
        Intent intent = new Intent();
        intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
        sendBroadcast(intent);
    }

}
