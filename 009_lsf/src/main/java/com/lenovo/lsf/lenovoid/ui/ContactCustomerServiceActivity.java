/*
 * Static screen that inflates the contact-customer-service layout by name and supplies a custom
 * title from a string resource. It has no input or state.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public class ContactCustomerServiceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceIdRaw(this,
				"layout",
				"com_lenovo_lsf_activity_contact_customer_service"));
	}

	@Override
	public final String getCustomTitle() {
		return getString(ResourceUtil.getResourceIdRaw(this,
				"string",
				"com_lenovo_lsf_verifycode3_detail"));
	}
}
