/*
 * Base for the SDK's screens. Every setContentView variant puts the subclass content inside a
 * shared base layout with a title bar and back button, and the title comes from getPageTitle. On
 * first resume it registers a receiver for "CLOSE_SDK_ALL_ACTIVITIES" and unregisters it on
 * destroy. sendCloseBroadcast sends that action within the app's own package, so it reaches each
 * open screen's receiver. It also offers name-based resource lookups, login checks that read the
 * single-user or the local account store, and message helpers.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.userauth.LocalAccountHelper;
import com.lenovo.lsf.lenovoid.userauth.SingleUserAuth;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public abstract class BaseActivity extends AccountAuthenticatorActivity {
    private ImageButton backButton;
    private CloseSdkReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars are requested only from KitKat (API 19) up, where
        // these flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        AnalyticsHelper.initTracker(this);
        // Must run before any content is set; subclasses call super.onCreate before their own
        // setContentView, so this order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen; the null check registers the receiver only
        // once per instance.
        if (closeReceiver == null) {
            closeReceiver = new CloseSdkReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(closeReceiver, filter);
        }
        // Looked up here rather than in onCreate because the base layout with the back button
        // exists only after the subclass has set its content.
        backButton = (ImageButton) findViewById(getIdRes("base_title_imb"));
        backButton.setOnClickListener(new BaseActivityClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if onResume ever registered, since a screen destroyed before resuming
        // has no receiver.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }
    protected final void sendCloseBroadcast() {
        Intent intent = new Intent();
        String packageName = this.getPackageName();
        if (null != packageName) {
            // Restricting the intent to this package keeps the close broadcast from reaching other
            // apps.
            intent.setPackage(packageName);
        }
        intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
    	this.sendBroadcast(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout replaces the content, then the subclass layout is inflated into its
        // container (passing the root attaches it), and finally the title is filled.
        super.setContentView(getLayoutRes("com_lenovo_lsf_activity_base_layout"));
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(layoutResID, getContainer());
        updateTitle();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(getLayoutRes("com_lenovo_lsf_activity_base_layout"));
        getContainer().addView(view);
        updateTitle();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(getLayoutRes("com_lenovo_lsf_activity_base_layout"));
        getContainer().addView(view, params);
        updateTitle();
    }

    private void updateTitle() {
        TextView titleView = (TextView) findViewById(getIdRes("custom_title"));
        titleView.setText(getPageTitle());
    }

    protected final ViewGroup getContainer() {
        // If the container is absent because the base layout was never set, the base layout is set
        // on the spot, so callers get the container whatever the call order.
        ViewGroup main = (ViewGroup) findViewById(getIdRes("container"));
        if (main == null) {
            super.setContentView(getLayoutRes("com_lenovo_lsf_activity_base_layout"));
            main = (ViewGroup) findViewById(getIdRes("container"));
            updateTitle();
        }
        return main;
    }

    public abstract String getPageTitle();

    protected void onBackClicked(View view) {
        // If onBackPressed throws, the screen is finished instead, so the back button always
        // leaves.
        try {
            onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    protected final void navigateTo(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // SINGLE_TOP reuses the target screen when it is already on top instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    protected final int getIdRes(String name) {
        return ResourceUtil.getResourceIdRaw(this, "id", name);
    }

    protected final int getLayoutRes(String name) {
        return ResourceUtil.getResourceIdRaw(this, "layout", name);
    }

    protected final int getStringRes(String name) {
        // Only string and drawable lookups add the "com_lenovo_lsf_" prefix; for example "ok"
        // becomes "com_lenovo_lsf_ok", while id and layout names are used unchanged.
        return ResourceUtil.getResourceIdRaw(this, "string", "com_lenovo_lsf_" + name);
    }

    protected final int getDrawableRes(String name) {
        return ResourceUtil.getResourceIdRaw(this, "drawable", "com_lenovo_lsf_" + name);
    }

    protected final void checkLogin() {
        int ret;

        // The login source is chosen by isSingleUserAuth: the single-user store or the local
        // account helper.
        if (LenovoIdUtils.isSingleUserAuth(this)) {
            ret = SingleUserAuth.getLoginStatus(this);
        } else {
            ret = LocalAccountHelper.getLoginStatus(this);
        }
        
        // 1 means the user is not logged in
        if (ret == 1) {
            Logger.info("BaseActivity", "not login, close the activity");
            finish();
        }
    }

    protected final boolean isLoggedIn() {
        // Logged in means a non-empty user ID; both null and "" count as logged out.
        String userId = null;
        if (LenovoIdUtils.isSingleUserAuth(this)) {
            userId = SingleUserAuth.getUserId(this);
        } else {
            userId = LocalAccountHelper.getUserId(this);
        }

        if (TextUtils.isEmpty(userId))
            return false;

        return true;
    }
    
   /**
    * showToast goes through showDialogText and showError through showToastText; the int overloads
    * mirror this with resource IDs.
    */
   public final void showToast(String text) {
	   MessageUtil.showDialogText(this, text);
    }

    public final void showError(String str) {
        MessageUtil.showToastText(this,str);
    }
    
    public final void showToast(int TextId) {
           MessageUtil.showDialogResId(this, TextId);
    }

    public final void showError(int ErrorId) {
        MessageUtil.showToastResId(this,ErrorId);
    }
}
