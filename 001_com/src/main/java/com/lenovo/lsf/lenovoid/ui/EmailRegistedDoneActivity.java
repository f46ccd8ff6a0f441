/*
 * Confirms a finished email registration by showing the account, and returns the token and its ttl
 * from the starting Intent to the caller. The back key, title back and done all set RESULT_OK with
 * ret, st and ttl before closing. The two buttons share a one-second repeat-click guard.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class EmailRegistedDoneActivity extends BaseActivity implements View.OnClickListener  {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Stays 0 until the first accepted click, so the first click passes.
     */
    public long lastClickTime;
    public String token;
    public String tokenTtl;

    /**
     * st and ttl go back exactly as received, null if those extras were absent.
     */
    private void returnResultToCaller() {
        Intent intent = new Intent();
        intent.putExtra("ret", true);
        intent.putExtra("st", token);
        intent.putExtra("ttl", tokenTtl);
        setResult(RESULT_OK, intent);
    }

    /**
     * True when the last accepted click was under 1000 ms ago; only accepted clicks update
     * lastClickTime. With lastClickTime 5000, a click at 5600 is ignored and one at 6100 is
     * accepted and stored; abs also rejects a clock that moved back by under a second.
     */
    private boolean isRepeatedClick() {
        long curClickTime = System.currentTimeMillis();
        if (Math.abs(curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "activity_registed_tips"));

        token = getIntent().getStringExtra("st");
        tokenTtl = getIntent().getStringExtra("ttl");

        ((ImageView) findViewById(UssDataHelper.getResourceIdRaw(this,"id","title_back")))
                .setOnClickListener(this);
        ((Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_done")))
                .setOnClickListener(this);

        TextView tvEmail = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_email"));
        String curAccountBelongId;
        // The account shown comes from UserAuthHelper2 when running in the com.lenovo.lsf.user
        // package, and from LoginFlow's cached id otherwise.
        if ("com.lenovo.lsf.user".equals(getPackageName())){
            curAccountBelongId =UserAuthHelper2.getAccountName(this);
        } else {
            curAccountBelongId = LoginFlow.getCachedUserId(this);
        }

        // With no account the screen closes at once without setting a result.
        if (curAccountBelongId == null) {
            Logger.log("PsLoginCommonActivity", "curAccountName == null");
            finish();
        } else {
            tvEmail.setText(curAccountBelongId);
        }

    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity.
        returnResultToCaller();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == UssDataHelper.getResourceIdRaw(this,"id", "title_back")) {
            // Title back is also ignored while finishing; done checks only for repeat clicks.
            if (isRepeatedClick() || isFinishing()) {
                return;
            }

            returnResultToCaller();
            finish();
        } else if (v.getId() == UssDataHelper.getResourceIdRaw(this,"id","b_done")){
            if (isRepeatedClick()) {
                return;
            }
            returnResultToCaller();
            finish();
        }
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
