/*
 * Shows no screen of its own. It reads the account, rid and source extras and sets up analytics,
 * then on resume forwards to MyAccountActivity when an account name was given, or to
 * PsLoginActivity otherwise, and finishes itself.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

public class PsUserSettingActivity extends Activity {
	
	private String rid = null;
	private String source = null;
	private String mAccountname = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
			AnalyticsTracker.getInstance().initialize(PsUserSettingActivity.this);
		}

		Intent intent = this.getIntent();
		mAccountname = intent.getStringExtra("account");
		// The account extra may be null here, in which case the user id lookup is made with a null
		// account name.
		AnalyticsTracker.getInstance().setUserId(LenovoIDSdkInnerManager.getUserId(this, mAccountname));
		rid = intent.getStringExtra("rid");
		source = intent.getStringExtra("source");
		ToolUtil.setSource(source);
		
	}

	@Override
	protected void onResume() {

		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
		AnalyticsTracker.getInstance().trackResume(PsUserSettingActivity.this);

		// The route depends only on whether the account extra was present; rid is forwarded in
		// both cases.
		if (mAccountname != null) {
            Intent intent = new Intent(this,MyAccountActivity.class);
            intent.putExtra("rid", rid);
			intent.putExtra("account", mAccountname);
			// REORDER_TO_FRONT brings an existing instance of the target to the front instead of
			// starting a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // Finishing removes this activity from the back stack, so pressing Back in the target
            // does not land here.
            finish();
        } else {
        	 Intent intent = new Intent(this, PsLoginActivity.class);
             intent.putExtra("rid", rid);
             intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
             startActivity(intent);
             finish();
        }
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
		AnalyticsTracker.getInstance().trackPause(PsUserSettingActivity.this);
	}

}
