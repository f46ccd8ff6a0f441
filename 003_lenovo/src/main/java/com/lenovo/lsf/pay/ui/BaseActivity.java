/*
 * Base screen for the pay UI: each setContentView call wraps the subclass content in a shared page
 * layout whose title text comes from getTitleText and whose back button is wired in onResume.
 * onCreate prepares the window and analytics. onResume registers a receiver for the
 * CLOSE_SDK_ALL_ACTIVITIES broadcast once per instance, and onDestroy unregisters it. Views and
 * layouts are looked up by resource name through ResourceUtil rather than by generated constants.
 */
package com.lenovo.lsf.pay.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.receiver.CloseSdkReceiver;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.StatusBarUtil;

public abstract class BaseActivity extends AccountAuthenticatorActivity {
	private Context activityContext;

	protected boolean titleBackEnabled = true;
	private ImageButton titleBackButton;

	private CloseSdkReceiver closeSdkReceiver;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		// Translucent status and navigation bars are requested only on KitKat and later, where
		// these flags exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			StatusBarUtil.getInstance().setupWindow(window, false);
		}
		LenovoAnalytics.init(this);

		// Requesting no title must happen before any content is set, so subclasses have to call
		// super.onCreate before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps the receiver from being registered a second time when the activity
		// resumes again after a pause.
		if (closeSdkReceiver == null) {
			closeSdkReceiver = new CloseSdkReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			registerReceiver(closeSdkReceiver, filter);
		}

		// The back button is looked up inside the wrapped page, so setContentView must have run
		// before the first onResume or findViewById returns null here.
		titleBackButton = (ImageButton)findViewById(getIdRes("base_title_imb"));
		titleBackButton.setOnClickListener(new BaseClickListener(this));
	}

	@Override
	protected void onDestroy() {
		if (closeSdkReceiver != null) {
			unregisterReceiver(closeSdkReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The base page is installed first and the subclass layout is inflated into its container,
		// so the shared title and back button surround every page.
		int layoutResIdPage = getLayoutRes("com_lenovo_lsf_pay_activity_base_layout");
		super.setContentView(layoutResIdPage);
		getLayoutInflater().inflate(layoutResID, getContainer());
		updateTitle();
	}

	@Override
	public void setContentView(View view) {
		int layoutResIdPage = getLayoutRes("com_lenovo_lsf_pay_activity_base_layout");
		super.setContentView(layoutResIdPage);
		getContainer().addView(view);
		updateTitle();
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		int layoutResIdPage = getLayoutRes("com_lenovo_lsf_pay_activity_base_layout");
		super.setContentView(layoutResIdPage);
		getContainer().addView(view, params);
		updateTitle();
	}

	private void updateTitle() {
		TextView title = (TextView)findViewById(getIdRes("custom_title"));
		title.setText(getTitleText());
	}

	/**
	 * If the container is not present yet, the base page is installed on the spot, so callers can
	 * add views before any setContentView call.
	 */
	protected ViewGroup getContainer() {
		ViewGroup container = (ViewGroup)findViewById(getIdRes("container"));
		if (null == container) {
			int layoutResIdPage = getLayoutRes("com_lenovo_lsf_pay_activity_base_layout");
			super.setContentView(layoutResIdPage);
			container = (ViewGroup)findViewById(getIdRes("container"));
			updateTitle();
		}
		return container;
	}

	public abstract String getTitleText();

	protected void onBackButtonClick(View view) {
		try {
			onBackPressed();
		} catch (Exception e) {
			finish();
		}
	}

	protected int getIdRes(String idName) {
		return ResourceUtil.getResourceId(this, "id", idName);
	}

	protected int getLayoutRes(String idName) {
		return ResourceUtil.getResourceId(this, "layout", idName);
	}
}
