/*
 * Routes the caller to an account screen. onCreate works out the current user name and the calling
 * app's package, signature and source. onResume then opens AccountInfoActivity when a user name
 * was found, or PsLoginActivity when none was, and finishes. The user name is tried first from a
 * string extra, then from the stored UserName of a parcelable Account extra, then from
 * SingleUserAuth or LocalAccountHelper depending on isRunningInLsf.
 */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.LocalAccountHelper;
import com.lenovo.lsf.lenovoid.userauth.SingleUserAuth;

public class PsUserSettingActivity extends Activity {

	private Account account;

	private String rid;
	private String userName;

	private String callAppName;
	private String packageName;
	private String appSign;
	private String source;

	public PsUserSettingActivity() {
		this.rid = null;
		this.userName = null;
		this.account = null;
		this.callAppName = null;
		this.source = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.initTracker(this);
		Intent intent = getIntent();
		this.userName = intent.getStringExtra("account");
		// The same "account" key is read twice: first as a String, and only if that is null as a
		// parcelable Account, so a caller may pass either form.
		if (this.userName == null) {
			this.account = ((Account) intent.getParcelableExtra("account"));
			if (this.account != null) {
				this.userName = AccountStore.getInstance().getUserData(this,
						"LenovoUser", "UserName", this.account);
			}

			// Reached both when no Account was passed and when its stored UserName is null; a null
			// that survives this block leads to the login screen.
			if (this.userName == null) {
				if (LenovoIdUtils.isRunningInLsf(this))
					this.userName = SingleUserAuth.getAccountName(this);
				else {
					this.userName = LocalAccountHelper.getAccountName(this);
				}
			}
		}
		this.callAppName = intent.getStringExtra("appName");
		this.packageName = intent.getStringExtra("appPackageName");
		this.appSign = intent.getStringExtra("appSign");
		this.source = intent.getStringExtra("source");
		if (!TextUtils.isEmpty(this.source)) {
			DeviceInfo.setUserAgent(this.source);
			// derive package name and signature from the source string when the caller gave neither
			if ((this.packageName == null) && (this.appSign == null)) {
				String[] strArrays = this.source.split("-");
				// A source with no dash splits into a single piece, so nothing is derived and
				// packageName and appSign stay null.
				if ((strArrays != null) && (strArrays.length >= 2)) {
					// Drops the first eight characters of the text before the first dash, so
					// "ABCDEFGHcom.example.app-x" gives "com.example.app". packageName must be set
					// before getAppSignature runs, because that method reads the field.
					this.packageName = strArrays[0].substring(8);
					this.appSign = getAppSignature();
				}
			}
		}

		this.rid = intent.getStringExtra("rid");
		Logger.log("PsUserSettingActivity", "mCallAppname = " + this.callAppName);
		Logger.log("PsUserSettingActivity", "mPackageName = " + this.packageName);
		Logger.log("PsUserSettingActivity", "mAppSign = " + this.appSign);
		Logger.log("PsUserSettingActivity", "source = " + this.source);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the login path forwards packageName, appSign and callAppName (as
		// "CallPackageName"); the account path passes just rid and the user name under
		// "current_account".
		if (this.userName != null) {
			Intent intent;
			intent = new Intent(this, AccountInfoActivity.class);
			intent.putExtra("rid", this.rid);
			intent.putExtra("current_account", this.userName);
			// REORDER_TO_FRONT brings an AccountInfoActivity already in the task forward instead
			// of stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);

			finish();
		} else {
			Intent intent = new Intent(this, PsLoginActivity.class);
			intent.putExtra("rid", this.rid);
			intent.putExtra("appPackageName", this.packageName);
			intent.putExtra("appSign", this.appSign);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("CallPackageName", this.callAppName);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Returns the public key hash of the first signature of packageName. It returns null when any
	 * step throws, for example when the package is not installed.
	 */
	private String getAppSignature() {
		String str = null;
		try {
			PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES);
			Signature signature = (packageInfo.signatures)[0];
			str = LenovoIdUtils.getPublicKeyHash(signature.toByteArray());
		} catch (Exception e) {
			str = null;
		}
		return str;
	}
}
