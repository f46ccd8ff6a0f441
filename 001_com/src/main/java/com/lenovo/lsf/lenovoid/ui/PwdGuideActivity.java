/*
 * Shows a guide screen whose next button opens IdAuthActivty, passing on the current_account and
 * subUname extras read in onCreate, while the title image button just closes the guide. Any
 * RESULT_OK coming back finishes this screen as well, so a completed step returns past the guide
 * to whoever opened it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class PwdGuideActivity extends BaseActivity implements View.OnClickListener {
	public ImageButton baseTitleButton;
	public Button nextButton;
	public String currentAccount;
	public String subUname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resId = UssDataHelper.getResourceId(this, "layout",
				"activity_pwd_guide");
		setContentView(resId);
		Intent i = getIntent();
		currentAccount = i.getStringExtra("current_account");
		subUname = i.getStringExtra("subUname");
		int resIdRaw = UssDataHelper
				.getResourceIdRaw(this, "id", "base_title_imb");
		baseTitleButton = (ImageButton) findViewById(resIdRaw);
		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "next_btn");
		nextButton = (Button) findViewById(resIdRaw);
		baseTitleButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id_next_btn = UssDataHelper.getResourceIdRaw(this, "id", "next_btn");
		int id_base_title_imb = UssDataHelper.getResourceIdRaw(this, "id",
				"base_title_imb");
		int id = v.getId();
		if (id == id_next_btn) {
			Intent intent = new Intent(this, IdAuthActivty.class);
			// SINGLE_TOP reuses IdAuthActivty if it is already at the top instead of stacking a
			// second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("current_account", currentAccount);
			intent.putExtra("subUname", subUname);
			startActivityForResult(intent, 1);
		} else if (id == id_base_title_imb) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any RESULT_OK closes the guide, while other results
		// leave it open.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public String getCustomTitle() {
		return null;
	}
}
