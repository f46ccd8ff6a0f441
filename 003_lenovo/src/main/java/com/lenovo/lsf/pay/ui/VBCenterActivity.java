/*
 * Shows a balance screen for the current account and routes taps to a charge screen, two record
 * lists and an info dialog. onCreate copies the account and session token from the launching
 * intent into the shared PayConfig singleton and prepares PayOrderInfo. Each onResume binds the
 * views, re-checks that the account matches the stored channel, shows the stored balance, then
 * either queries the balance through TransactionService when a session token exists or starts a
 * VBCenterStTokenTask. Permission results for request codes 2120 and 2121 retry the token task or
 * the user-name lookup, or show denial tips.
 */
package com.lenovo.lsf.pay.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lenovo.lsf.pay.PayOrderInfo;
import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.net.TransactionService;
import com.lenovo.lsf.pay.request.SdkInitRequest;
import com.lenovo.lsf.pay.ui2.DialogUtil;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.MoneyUtil;
import com.lenovo.lsf.pay.ui2.PermissionUtil;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.lsf.pay.ui2.ReflectUtil;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.StatusBarUtil;

public class VBCenterActivity extends Activity implements OnClickListener {
	/**
	 * Set to this activity in onCreate and used for every resource-name lookup through
	 * ResourceUtil.
	 */
	Context                context;
	private TextView       amountView;
	private PreferenceStore balanceHelper;
	/**
	 * Comes from the "current_account" extra and can be replaced by fetchUserName; it is forwarded
	 * to every screen this one opens.
	 */
	private String         account;
	private ImageButton    backButton;

	/**
	 * The app's label, or a fallback string when the lookup throws; it is formatted into the
	 * contacts-permission text.
	 */
	private String appName;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("vbsdkversion", "sdk version code= 20160425 " + " version name = V5.1.0");
		context = this;
		try {
			appName = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.loadLabel(getPackageManager())
			                                                                                 .toString();
		} catch (Exception e) {
			appName = getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_cur_app_name"));
			e.printStackTrace();
		}
		if (context == null) {
			finish();
		}
		Log.d("VBCenterActivity", "VBCenterActivity onCreate");

		// On KitKat and later the status and navigation bars are made translucent before any
		// content is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			StatusBarUtil.getInstance().setupWindow(window, false);
		}
		// requestWindowFeature has to run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "com_lenovo_lsf_pay_activity_vbcenter"));
		Intent intent = getIntent();
		account = intent.getStringExtra("current_account");
		// A non-empty account that differs from the stored channel, ignoring case, becomes the
		// channel; environment is set to 0 and the session token cleared so the values of the
		// previous account are not reused.
		if (account != null && !account.isEmpty() && !account.equalsIgnoreCase(PayConfig.getInstance().channel)) {
			PayConfig.getInstance().channel = account;
			PayConfig.getInstance().environment = 0;
			PayConfig.getInstance().sessionToken = null;
		}
		// Read after the reset above, so a token passed along with a new account is kept rather
		// than cleared.
		String token = intent.getStringExtra("current_st");
		if (token != null && !token.isEmpty()) {
			PayConfig.getInstance().setSessionToken(token);
		}
		String orderId = PayOrderInfo.getInstance().getOrderId();
		String tranToken = PayOrderInfo.getInstance().getToken();
		// A missing or empty order id is replaced with a fixed value; the transaction service
		// token is set only when the order id and the transaction token are both there.
		if (orderId == null || orderId.isEmpty()) {
			PayOrderInfo.getInstance().setOrderId("YOUR_APP_ID");
		} else if (tranToken != null && !tranToken.isEmpty()) {
			TransactionService.getInstance().setToken(tranToken);
		}
		this.balanceHelper = new PreferenceStore(this);
		LenovoAnalytics.init(this);
		LenovoAnalytics.trackSimpleEvent("lenovoid_charge", "vb_center_show");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views and listeners are looked up again on every resume, not once in onCreate.
		backButton = (ImageButton) findViewById(ResourceUtil.getIdId(context, "base_title_imb"));
		backButton.setOnClickListener(new VBCenterCloseListener(this));
		bindTitle();
		amountView = (TextView) findViewById(ResourceUtil.getIdId(context, "tv_vb_amount"));
		((Button) findViewById(ResourceUtil.getIdId(context, "vb_charge"))).setOnClickListener(this);
		findViewById(ResourceUtil.getIdId(context, "rl_charge_record")).setOnClickListener(this);
		findViewById(ResourceUtil.getIdId(context, "rl_pay_record")).setOnClickListener(this);
		findViewById(ResourceUtil.getIdId(context, "rl_phone_charge")).setOnClickListener(this);
		findViewById(ResourceUtil.getIdId(context, "vb_information")).setOnClickListener(this);

		// Account changed: reset the cached balance and token
		if (account == null || !account.equalsIgnoreCase(PayConfig.getInstance().channel)) {
			PayConfig.getInstance().channel = account;
			PayConfig.getInstance().environment = 0;
			PayConfig.getInstance().sessionToken = null;
		}

		// With no account, a user name is looked up; if one is found, it becomes both the account
		// and the channel before the balance is shown.
		if (TextUtils.isEmpty(account)) {
			fetchUserName();
		}
		// The stored balance is shown at once, before any network reply arrives.
		refreshBalance();
		// A session token allows a direct balance query; without one, the token task runs first.
		if (!TextUtils.isEmpty(PayConfig.getInstance().sessionToken)) {
			queryVbInfo();
		} else {
			loadData();
		}
	}

	@Override
	public void onClick(View arg0) {
		// The clicked id is compared with ids resolved by resource name at click time; ids with no
		// branch do nothing.
		int id = arg0.getId();
		if (id == ResourceUtil.getIdId(context, "vb_charge")) {
			openChargePage();
			LenovoAnalytics.trackEventWithLabel("lenovoid_charge", //model
			                                    "vb_center_show", //event
			                                    "vb_center_click_charge");//label
		} else if (id == ResourceUtil.getIdId(context, "rl_charge_record")) {
			openChargeRecord();
			LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
			                                    "vb_center_show",
			                                    "vb_center_click_charge_record");
		} else if (id == ResourceUtil.getIdId(context, "rl_pay_record")) {
			openPayRecord();
			LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
			                                    "vb_center_show",
			                                    "vb_center_click_pay_record");
		} else if (id == ResourceUtil.getIdId(context, "vb_information")) {
			showVbInfo();
			LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
			                                    "vb_center_show",
			                                    "vb_center_click_vb_information");
		}
	}

	private String getTitleText() {
		return this.getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_vb_center"));
	}

	private void bindTitle() {
		TextView titleView = (TextView) findViewById(ResourceUtil.getIdId(context, "custom_title"));
		titleView.setText(getTitleText());
	}

	private void openChargePage() {
		String sessionToken = PayConfig.getInstance().getSessionToken();
		Intent intent = new Intent(this, VBTypeChooseActivity.class);
		// The account and session token go out under the same extra names that onCreate reads.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("current_account", account);
		intent.putExtra("current_st", sessionToken);
		startActivity(intent);
	}

	private void openChargeRecord() {
		Intent intent = new Intent(this, RecordActivity.class);
		intent.putExtra("current_account", account);
		// The record type is the only difference between the two record screens: 0 here, 1 in
		// openPayRecord.
		intent.putExtra("record_type", 0);
		startActivity(intent);
	}

	private void openPayRecord() {
		Intent intent = new Intent(this, RecordActivity.class);
		intent.putExtra("current_account", account);
		intent.putExtra("record_type", 1);
		startActivity(intent);
	}

	private void showVbInfo() {
		DialogUtil.showDialogWithResId(this,
		                      "com_lenovo_lsf_pay_vb_info_title",
		                      ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_vb_info_tips"),
		                      null,
		                      -1,
		                      ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_lenovouser_btn_ok"),
		                      true,
		                      null);
	}

	final void refreshBalance() {
		// The balance is read from the preference store and formatted for the current environment
		// value, which the resets above set to 0.
		String balanceYingYongDou = MoneyUtil.formatYingyongdou(this.balanceHelper,
		                                                        PayConfig.getInstance().environment);
		amountView.setText(balanceYingYongDou);
	}

	final void queryVbInfo() {
		SdkInitRequest request = new SdkInitRequest();
		// The session token is the auth name and the order id is the app id; the order id can be
		// the fixed value that onCreate sets when none existed.
		request.setAuthName(PayConfig.getInstance().sessionToken);
		request.setAppId(PayOrderInfo.getInstance().getOrderId());
		// The reply goes to a VBCenterPayListener that holds this activity.
		TransactionService.getInstance().checkBalance(this, request, new VBCenterPayListener(this));
	}

	void checkAccountPermission() {
		// Below Android M there are no runtime permissions, so there is nothing to explain.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		// When PermissionUtil reports that it showed its own deny tips, no second dialog is shown.
		if (PermissionUtil.showPermissionDenyTips(VBCenterActivity.this,
		                                          Manifest.permission.GET_ACCOUNTS,
		                                          2220)) {
			return;
		}
		// The rationale dialog appears only when the system says an explanation should be shown;
		// the app name is formatted into its text.
		if (shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
			Log.d("paysdkpermission", "needed");
			DialogUtil.showDialog(VBCenterActivity.this,
			                      null,
			                      String.format(getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_no_such_permission_contacts")), appName),
			                      null,
			                      -1,
			                      ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_lenovouser_btn_ok"),
			                      true,
			                      null);
		}
	}

	void runVbInfoTask() {
		// A new task is created on each call, because an AsyncTask instance can be executed only
		// once.
		new VBCenterStTokenTask(this).execute(new Void[]{});
	}

	void loadData() {
		runVbInfoTask();
	}

	void fetchUserName() {
		// The lookup is a static call made by reflection; a null or empty result leaves the
		// account and channel unchanged.
		String userName = (String) ReflectUtil.invokeStatic("com.lenovo.lsf.lenovoid.LenovoIDApi",
		                                                    "getUserName",
		                                                    new Class[]{Context.class},
		                                                    new Object[]{context});
		if (userName != null && !userName.isEmpty()) {
			account = userName;
			PayConfig.getInstance().channel = userName;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked. Code 2120 runs the token task on grant and
		// explains the account permission on denial; code 2121 looks up the user name on grant and
		// shows the contacts dialog on denial. Other codes are ignored.
		switch (requestCode) {
			case 2120: {
				if (grantResults != null && grantResults.length > 0
				    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					runVbInfoTask();
				} else {
					checkAccountPermission();
					Log.i("paysdkpermission", " not granted");
				}
				return;
			}
			case 2121: {
				if (grantResults != null && grantResults.length > 0
				    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					fetchUserName();
				} else {
					DialogUtil.showDialog(VBCenterActivity.this, null,
					                      String.format(getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_no_such_permission_contacts")), appName),
					                      null, -1,
					                      ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_lenovouser_btn_ok"),
					                      true, null);
					Log.i("paysdkpermission", " not granted");
				}
				return;
			}
		}
	}
}
