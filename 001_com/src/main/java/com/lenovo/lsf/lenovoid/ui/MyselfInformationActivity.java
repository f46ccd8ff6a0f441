/*
 * Shows a personal-information layout looked up by name through UssDataHelper. Its click handler
 * is empty and getCustomTitle returns null, so the screen adds no behavior of its own.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class MyselfInformationActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UssDataHelper.getResourceIdRaw(MyselfInformationActivity.this, "layout", "com_lenovo_lsf_activity_myself_information"));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public String getCustomTitle() {
		return null;
	}
}
