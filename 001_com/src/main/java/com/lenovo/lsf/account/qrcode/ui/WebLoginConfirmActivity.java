/*
 * Lets the user confirm or cancel a login for the scanned code passed in the qrcode_value extra.
 * Confirm runs ConfirmLoginTask and cancel runs CancelLoginTask, both sending qrCodeValue with the
 * user name. Back reports an unsuccessful authentication and closes without a server call.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.BaseActivity;

public class WebLoginConfirmActivity extends BaseActivity implements View.OnClickListener {

    public Button confirmButton;
    
    public TextView cancelView;
    
    public TextView backView;

    /**
     * Read once in onCreate; getStringExtra gives null when the extra is missing.
     */
    public String qrCodeValue;

    /**
     * Time of the last accepted click; starting at 0 lets the first click through.
     */
    public long lastClickTime;

    /**
     * Both lookups throw NullPointerException for a null activity; ConfirmLoginTask uses the
     * first, CancelLoginTask the second.
     */
    public static int getStringResource(WebLoginConfirmActivity activity, String name) {
        if (activity == null) {
            throw new NullPointerException();
        }
        return UssDataHelper.getResourceId(activity, "string", name);
    }

    public static int getStringResourceByKey(WebLoginConfirmActivity activity, String name) {
        if (activity == null) {
            throw new NullPointerException();
        }
        return UssDataHelper.getResourceId(activity, "string", name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        qrCodeValue = getIntent().getStringExtra("qrcode_value");
        setContentView(UssDataHelper.getResourceId(this, "layout", "activity_weblogin_confirm"));
        confirmButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "btn_weblogin_confirm"));
        cancelView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_weblogin_cancel"));
        backView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_qrocde_back"));
        // All three views share onClick, which tells them apart by id.
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks within one second of the previous one
        long clickTime = System.currentTimeMillis();
        // Example: clicks at 5000, 5600 and 6100 ms keep the first and drop the second, which
        // leaves lastClickTime at 5000, then keep the third. The absolute value also blocks a
        // click after the clock steps back by under a second.
        if (Math.abs(clickTime - lastClickTime) < 1000) {
            return;
        } else {
            lastClickTime = clickTime;
        }
        int id = v.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "btn_weblogin_confirm")) {
            String userName = LenovoIDApi.getUserName(this);
            new ConfirmLoginTask(WebLoginConfirmActivity.this, userName).execute();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_weblogin_cancel")) {
            String userName = LenovoIDApi.getUserName(this);
            new CancelLoginTask(WebLoginConfirmActivity.this, userName).execute();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_qrocde_back")) {
            // No result is set here, so the scanner's onActivityResult gets a cancelled result and
            // stays open.
            LoginCallbacks.getInstance().notifyAuthenFinished(false, "USS-C0257");
            WebLoginConfirmActivity.this.finish();
        }
    }

    /** The login chain's BaseActivity asks for a title: this screen shows its own views only. */
    @Override
    public String getCustomTitle() {
        return null;
    }
}
