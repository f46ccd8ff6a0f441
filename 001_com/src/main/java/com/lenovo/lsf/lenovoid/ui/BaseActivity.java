/*
 * Common base for the SDK screens. onCreate colours the status bar, marks the window secure, drops
 * the title bar and loads a settings bean, using a default bean when loading returns null. From
 * the first onResume until onDestroy each screen holds a receiver for the CLOSE_SDK_ALL_ACTIVITIES
 * broadcast. getResources forces default configuration values on every lookup.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetConfigLoader;

public abstract class BaseActivity extends AccountAuthenticatorActivity {

    public CloseSdkReceiver closeReceiver;

    public LenovoSetBean lenovoSetBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21; older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
        }

        // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Has to run before content is added; the subclasses here call setContentView only after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        lenovoSetBean = LenovoSetConfigLoader.loadConfig(this);
        if (null == lenovoSetBean) {
            lenovoSetBean = LenovoSetBean.getLenovoSetBean();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check stops onResume, which runs many times, from registering a second
        // receiver.
        if (closeReceiver == null) {
            closeReceiver = new CloseSdkReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(closeReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    public int getDrawableResId(String resName) {
        return UssDataHelper.getResourceIdRaw(this, "drawable", "com_lenovo_lsf_" + resName);
    }

    /**
     * Under one specific host package name the name comes from UserAuthHelper2, and elsewhere from
     * the user id cached by LoginFlow; a null or empty value counts as no account.
     */
    public boolean hasAccount() {
        String nameKey = "com.lenovo.lsf.user".equals(getPackageName()) ? UserAuthHelper2.
                getAccountName(this) : LoginFlow.getCachedUserId(this);
        return !TextUtils.isEmpty(nameKey);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration after setToDefaults (fontScale 1.0, among others) replaces the
        // shared Resources configuration, so user settings such as large fonts do not change how
        // these screens are sized.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
