/*
 * Routes a payment request either to a local payment screen or to a separately installed plugin
 * package, then passes the result back to the app's callback. onCreate reads the "input_param" and
 * "charge_pkg" extras and picks the route. For the plugin route it fills the update fields from
 * cached ServiceConfig info, or from a network request, before handlePluginCharge reads them. If
 * the plugin is missing or unusable, a download dialog may first ask for storage permission;
 * onRequestPermissionsResult then resumes the download. Both payment routes use request code 110,
 * so onActivityResult can forward the outcome to LenovoPayApi and finish.
 */
package com.lenovo.pay.api;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.dialog.DialogClickListener;
import com.lenovo.pay.mobile.ui.ConfirmDialog;
import com.lenovo.pay.mobile.ui.MessageDialog;
import com.lenovo.pay.mobile.upgrade.PayConfig;
import com.lenovo.pay.mobile.upgrade.PluginUpgrader;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.mobile.utils.ToolUtils;
import com.lenovo.pay.service.ProgressDialogListener;
import com.lenovo.pay.service.ServiceConfig;
import com.lenovo.pay.service.message.request.PluginInfoRequest;
import com.lenovo.pay.service.message.response.ApkUpdateInfoResponse;
import com.lenovo.pay.service.message.response.BaseResponse;

public class TransationPayManagerAcivity extends Activity {
	private static final String TAG = "PayManagerActivity";

	/**
	 * Created in the constructor so onKeyDown and onDestroy can delegate to it without waiting for
	 * onCreate.
	 */
	private PayProxy m_IPayManager;
	/**
	 * Set to this in onCreate; the dialog, progress and download callbacks use it, so it is null
	 * before onCreate runs.
	 */
	TransationPayManagerAcivity activity;

	/**
	 * These four fields are filled from either the cached update info or a fresh response before
	 * handlePluginCharge runs; UpdateVersionCode and updateDownloadUrl are later passed to every
	 * PluginUpgrader.
	 */
	long baseVersionCode;
	long UpdateVersionCode;
	String updateDownloadUrl;
	boolean bForcedUpdate;

	public TransationPayManagerAcivity() {
		m_IPayManager = new PayProxy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Final because the anonymous response listener below captures it and passes it on to
		// handlePluginCharge or the local launch.
		final String paramUrl = getIntent().getStringExtra("input_param");
		String chargepkg = getIntent().getStringExtra("charge_pkg");

		activity = this;

		// Charges from the host package (or without a package) are paid locally
		if ("com.lenovo.lsf".equals(chargepkg) || TextUtils.isEmpty(chargepkg)) {
			GameStats.trackPayment("call_startpay", "local");

			// Request code 110 is the one onActivityResult waits for; the result comes back there.
			Intent intent = new Intent(activity, PayManagerActivity.class);
			intent.setPackage(activity.getPackageName());
			intent.putExtra("input_param", paramUrl);
			activity.startActivityForResult(intent, 110);
			activity.overridePendingTransition(
					ResourceProxy.getAnim(activity,
							"com_lenovo_pay_anim_enter"),
					ResourceProxy.getAnim(activity,
							"com_lenovo_pay_anim_exit"));
			Log.i("paysdk", "===startPay local==========");
		} else {
			GameStats.trackPayment("call_startpay", "plugin");
			// Cached update info lets repeat payments skip the network request; it is cached by a
			// successful response further down.
			if (ServiceConfig.getApkUpdateInfo() != null) {
				baseVersionCode = ServiceConfig.getApkUpdateInfo().getBaseVersionCode();
				UpdateVersionCode = ServiceConfig.getApkUpdateInfo().getUpdateVersionCode();
				updateDownloadUrl = ServiceConfig.getApkUpdateInfo().getDownLoadUrl();
				bForcedUpdate = ServiceConfig.getApkUpdateInfo().isForcedUpdate();
				handlePluginCharge(paramUrl);

			} else {
				// The device mode joins brand and device with an underscore, e.g. BRAND "lenovo"
				// and DEVICE "k5" give "lenovo_k5"; the app id comes from the "lenovo.open.appid"
				// manifest meta-data.
				PluginInfoRequest pluginInfoRequest = new PluginInfoRequest();
				pluginInfoRequest.setAppId(AppUtil.getMetaData(
						"lenovo.open.appid", activity));
				pluginInfoRequest.setDeviceMode(Build.BRAND + "_" + Build.DEVICE);
				pluginInfoRequest.setPluginVersionName(ToolUtils.getPluginVersionName(activity));
				int tipResId = ResourceProxy.getString(activity,
						"com_lenovo_pay_processing_text");

				Log.i("paysdk", "===startPay response.getErrorCode() ==========");
				ServiceConfig.getInstance().requestApkUpdateInfo(activity, pluginInfoRequest,
						new ProgressDialogListener(activity, tipResId) {

							@Override
							public void onPostExeute(BaseResponse response) {
								Log.i("paysdk", "===startPay response.getErrorCode() =========="+response.getErrorCode());
								try {
									// The progress dialog is closed before branching, so it never
									// stays over the payment screen or the download dialog.
									finishProgressDialog();

									// Error code 0 is success: the response is cached in
									// ServiceConfig so later launches take the cached branch, and
									// its values drive handlePluginCharge.
									if (response.getErrorCode() == 0) {
										ApkUpdateInfoResponse resp = (ApkUpdateInfoResponse) response;
										ServiceConfig.setApkUpdateInfo(resp);
										baseVersionCode = resp.getBaseVersionCode();
										UpdateVersionCode = resp.getUpdateVersionCode();
										updateDownloadUrl = resp.getDownLoadUrl();
										bForcedUpdate = resp.isForcedUpdate();
										handlePluginCharge(paramUrl);
									} else {
										// Any non-zero error code falls back to the local payment
										// screen, the same launch as for the host package.
										GameStats.trackPayment("call_startpay", "local");

										Intent intent = new Intent(activity, PayManagerActivity.class);
										intent.setPackage(activity.getPackageName());
										intent.putExtra("input_param", paramUrl);
										activity.startActivityForResult(intent, 110);
										activity.overridePendingTransition(
												ResourceProxy.getAnim(activity,
														"com_lenovo_pay_anim_enter"),
												ResourceProxy.getAnim(activity,
														"com_lenovo_pay_anim_exit"));
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		}

	}

	/**
	 * Shows the download tip when the plugin is absent, when it is older than UpdateVersionCode
	 * and the update is forced, or when it is not a base version. E.g. installed 5, update 7:
	 * forced true shows the tip; forced false goes on to the base-version check and, if that
	 * passes, launches the plugin's payment screen.
	 */
	final void handlePluginCharge(String paramUrl) {
		if (ToolUtils.isPluginInstall(activity)) {
			if ((ToolUtils.getPluginVersionCode(activity) < UpdateVersionCode) && bForcedUpdate) {
				showPluginDownloadTip(true);
			} else {

				if (ToolUtils.isBaseVersion(activity)) {
					try {
						Intent intent = new Intent(
								"com.lenovogame.pay.PAY_MANAGER");
						intent.putExtra("input_param", paramUrl);
						// The intent is pinned to the package from PayConfig, so only that
						// package's PAY_MANAGER action can receive it.
						intent.setPackage(PayConfig.getInstance().getLsfPackage());
						activity.startActivityForResult(intent, 110);
						activity.overridePendingTransition(
								ResourceProxy.getAnim(activity,
										"com_lenovo_pay_anim_enter"),
								ResourceProxy.getAnim(activity,
										"com_lenovo_pay_anim_exit"));
						Log.i("paysdk", "===startPay plugin==========");
					} catch (Exception e) {
						GameStats.trackPayment("call_startpay", "exception");
					}

				} else {
					showPluginDownloadTip(true);
				}
			}
		} else {
			showPluginDownloadTip(true);
		}

	}

	/**
	 * Request code for the storage permission request; onRequestPermissionsResult only acts on
	 * this value.
	 */
	int CODE_FOR_WRITE_PERMISSION = 120;

	/**
	 * force true shows a dialog that cannot be cancelled and whose close button starts the
	 * download; force false shows a confirm dialog whose cancel just finishes. Every caller in
	 * this class passes true.
	 */
	private void showPluginDownloadTip(final boolean force) {
		String downloadTip = activity.getResources()
				.getString(ResourceProxy.getString(activity, "com_lenovo_plugin_pay_update_tip_text"));
		Log.i(TAG, "showPluginDownloadTip=force=" + force);
		if (force) {
			new MessageDialog(activity)
					.setTitle(activity
							.getResources()
							.getString(
									ResourceProxy.getString(
											activity,
											"com_lenovo_pay_update_title_text")))
					.setMessage(downloadTip)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setCloseListener(new DialogClickListener() {

						@Override
						public void onDlgClick(View view) {
							// A runtime check is needed only when both the device and the app
							// target Android M or later; otherwise the permission is granted at
							// install and the download starts at once.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ToolUtils.getTargetSdk(activity) >= Build.VERSION_CODES.M) {
								int i = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
								Log.i(TAG, "showPluginDownloadTip=hasWriteContactsPermission=" + i);
								if (i != PackageManager.PERMISSION_GRANTED) {
									// This call returns at once; the download continues in
									// onRequestPermissionsResult once the user answers.
									requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
								} else {
									// The callback finishes the activity for every error code, so
									// no payment is started after a download.
									new PluginUpgrader(activity, 0, updateDownloadUrl, UpdateVersionCode).startDownload(new ICallBack<Integer>() {

										public void onCallBack(Integer errorCodeGroup) {
											if (errorCodeGroup == 0) {
											}
											finish();
										}
									}, true);
								}
							} else {
								new PluginUpgrader(activity, 0, updateDownloadUrl, UpdateVersionCode).startDownload(new ICallBack<Integer>() {

									public void onCallBack(Integer errorCodeGroup) {
										if (errorCodeGroup == 0) {
										}
										finish();
									}
								}, true);
							}
						}
					}).show();

		} else {
			new ConfirmDialog(activity)
					.setTitle(activity
							.getResources()
							.getString(
									ResourceProxy.getString(
											activity,
											"com_lenovo_pay_update_title_text")))
					.setMessage(downloadTip)
					.setCancelable(true)
					.setCanceledOnTouchOutside(false)
					.setConfirmListener(new DialogClickListener() {

						@Override
						public void onDlgClick(View view) {
							// Same permission and download flow as the forced dialog, run when the
							// user confirms.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ToolUtils.getTargetSdk(activity) >= Build.VERSION_CODES.M) {
								int i = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
								Log.i(TAG, "showPluginDownloadTip=hasWriteContactsPermission=" + i);
								if (i != PackageManager.PERMISSION_GRANTED) {
									requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
								} else {
									new PluginUpgrader(activity, 0, updateDownloadUrl, UpdateVersionCode).startDownload(new ICallBack<Integer>() {

										public void onCallBack(Integer errorCodeGroup) {
											if (errorCodeGroup == 0) {
											}
											finish();
										}
									}, true);
								}
							} else {
								new PluginUpgrader(activity, 0, updateDownloadUrl, UpdateVersionCode).startDownload(new ICallBack<Integer>() {

									public void onCallBack(Integer errorCodeGroup) {
										if (errorCodeGroup == 0) {
										}
										finish();
									}
								}, true);
							}
						}
					})
					.setCancelListener(new DialogClickListener() {

						// Cancelling the optional update closes the activity without downloading
						// or paying.
						@Override
						public void onDlgClick(View view) {
							finish();
						}
					}).show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Both the local and the plugin payment screens are started with 110, so either route
			// ends here.
			case 110:
				// Any exception from the callback, including a NullPointerException when no
				// listener is set, is swallowed so that finish always runs.
				try {
					Log.i("test", "=TransationPayManagerAcivity====onActivityResult===requestCode===="
							 +requestCode
							 +"=resultCode="
							 +resultCode
							 +"=data="
							 +(data == null ? null : data.getStringExtra("resultInfo")));
					// A null data intent reports the result code with no sign value or result
					// info. The activity still finishes below.
					LenovoPayApi.m_iAppCallbackListener.onPayResult(
							resultCode, data == null ? null : data.getStringExtra("signvalue"),
							data == null ? null : data.getStringExtra("resultInfo"));
				} catch (Exception e) {
				}
				finish();
				overridePendingTransition(ResourceProxy
								.getAnim(this, "com_lenovo_pay_anim_enter"),
						ResourceProxy.getAnim(this, "com_lenovo_pay_anim_exit"));
				break;

			default:
				break;
		}

		// The superclass gets every request code, including 110.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go to PayProxy first; if it returns true, the event is consumed and the
		// default handling is skipped.
		if ((m_IPayManager != null) && m_IPayManager.onKeyDown(keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		// PayProxy is torn down before the superclass so it can release its resources while the
		// activity is still valid.
		if (m_IPayManager != null) {
			m_IPayManager.onDestroy();
		}

		super.onDestroy();
	}

	/**
	 * From here the lifecycle overrides only pass a marker string to LenovoPayApi.e2cp, around the
	 * required superclass calls.
	 */
	protected void onResume() {
		super.onResume();
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onResume: ");
	}

	protected void onPause() {

		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onPause: ");
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onRestart: ");
	}

	protected void onSaveInstanceState(Bundle outState) {

		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onSaveInstanceState: ");
		super.onSaveInstanceState(outState);
	}

	protected void onStart() {
		super.onStart();
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onStart: ");
	}

	protected void onStop() {

		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onStop: ");
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onConfigurationChanged: "
				+ newConfig.toString());
	}

	/**
	 * handleMessage only defers to the superclass and adds no handling of its own.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	/**
	 * Only one permission is requested, so checking the first entry is enough; a request that is
	 * interrupted can return empty arrays, which the length checks send to the denied branch.
	 */
	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == CODE_FOR_WRITE_PERMISSION) {
			if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

				// Granted: starts the same download as the dialogs, finishing once it reports
				// back.
				new PluginUpgrader(activity, 0, updateDownloadUrl, UpdateVersionCode).startDownload(new ICallBack<Integer>() {

					public void onCallBack(Integer errorCodeGroup) {
						if (errorCodeGroup == 0) {
						}
						finish();
					}
				}, true);
			} else {
				// Denied: a short toast asks the user to turn on storage read/write permission in
				// the app permission settings, and the activity closes with no payment.
				Toast.makeText(this, "请在设置-应用管理-权限管理中开启读写存储卡权限！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
