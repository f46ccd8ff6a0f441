/*
 * Passes the intent it was started with to the static IntentListener set through setCallback, then
 * finishes itself inside onCreate. The callback must be set before launch; with none set, the
 * activity only logs and closes.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.lsf.pay.plugin.helper.IntentListener;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.StatusBarUtil;

public class TempVBTypeChooseActivity extends Activity {
    /**
     * Static, so it outlives each instance and stays set for later launches until setCallback
     * replaces it.
     */
    private static IntentListener callback;
    private Context context;

    public static void setCallback(IntentListener intentListener) {
        callback = intentListener;
    }

    @Override
    @SuppressLint({"InlinedApi"})
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;

        // On KitKat and later the status and navigation bars are made translucent before
        // StatusBarUtil adjusts the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            StatusBarUtil.getInstance().setupWindow(window, false);
        }

        // Requested before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题;
        setContentView(ResourceUtil.getLayoutId(context, "com_lenovo_lsf_pay_activity_pay_result"));

        
        if (callback != null) {
            callback.onIntent(getIntent());
        } else {
        	Log.i("paysdk", "TempVBTypeChooseActivity callback ==null" );
        }
        
        // Called unconditionally, so the screen closes whether or not a callback handled the
        // intent.
        finish();
    }

}
