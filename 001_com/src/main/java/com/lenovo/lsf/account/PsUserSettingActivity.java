/*
 * Routing activity that works out which account to show, forwards to the matching screen, then
 * finishes. onCreate resolves the account name from the launching intent or stored login state. It
 * also reads the caller's name, package, signature, source and rid extras, deriving package and
 * signature from source when both are missing. onResume then picks one of three targets from those
 * fields: the older SDK's account screen, the account info screen, or the login screen when no
 * name was found.
 */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class PsUserSettingActivity extends Activity {
    /**
     * Request id, copied unchanged into whichever screen onResume starts.
     */
    public String rid = null;
    public String currentAccountName = null;
    public Account account = null;
    public String callAppName = null;
    public String appPackageName;
    public String appSign;
    /**
     * Raw source extra; it also becomes the user agent and, in the first onResume branch, is
     * handed to ToolUtil.setSource.
     */
    public String source = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent getInfo = this.getIntent();
        // The account key may hold either a String or an Account; both reads are wrapped, so a
        // failed read only leaves the name null.
        try{
            currentAccountName = getInfo.getStringExtra("account");
        }catch(Exception e){
            Logger.log("PsUserSettingActivity", e.toString());
        }

        if (currentAccountName == null) {
            try {
                //try to get currentAccount from intent
                account = (Account) getInfo.getParcelableExtra("account");
                if (account != null) {
                    // Looks up the stored UserName under the LenovoUser key for that Account.
                    currentAccountName = DataStore.getInstance().getUserData2(this, "LenovoUser", "UserName", account);
                }
            } catch (Exception e) {
                Logger.log("PsUserSettingActivity", e.toString());
            }

            if (currentAccountName == null) {
                //Read current user
                if ("com.lenovo.lsf.user".equals(this.getPackageName())) {
                    currentAccountName = UserAuthHelper2.getAccountName(this);
                } else {
                    currentAccountName = LoginFlow.getCachedUserId(this);
                }
            }
        }
        callAppName= getInfo.getStringExtra("appName");
        appPackageName = getInfo.getStringExtra("appPackageName");
        appSign = getInfo.getStringExtra("appSign");
        source = getInfo.getStringExtra("source");//可通过source得到appPackageName
	if(!TextUtils.isEmpty(source))
	{
	    DeviceInfo2.setUserAgent(source);
	    // Package and signature are derived only when the caller passed neither. Source must split
	    // into at least two parts on '-'. The first part minus its first eight characters (the
	    // length of Software) becomes the package name, so Softwarecom.example.app-1.0 gives
	    // com.example.app.
	    if(appPackageName == null && appSign == null){
		String[] sourceStr = source.split("-");
		if(sourceStr != null && sourceStr.length >= 2) 
		{
		    appPackageName = sourceStr[0].substring("Software".length());
		    try
		    {
			// Flag 64 is PackageManager.GET_SIGNATURES, and the first signature's bytes go to
			// Utility.getPublicKey. Any failure, such as an unknown package, leaves appSign null
			// while appPackageName stays set.
			PackageInfo packageinfo = this.getPackageManager().getPackageInfo(appPackageName, 64);
			Signature[] aSignature = packageinfo.signatures;
			appSign = Utility.getPublicKey(aSignature[0].toByteArray());
		    }
		    catch (Exception exception) 
		    {
		    }
		}
	    }
	}
        rid = getInfo.getStringExtra("rid");
        Logger.log("PsUserSettingActivity", "mCallAppname = " + callAppName);
        Logger.log("PsUserSettingActivity", "mPackageName = " + appPackageName);
        Logger.log("PsUserSettingActivity", "mAppSign = " + appSign);
        Logger.log("PsUserSettingActivity", "source = " + source);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every branch finishes this activity. REORDER_TO_FRONT brings an existing instance of the
        // target forward instead of stacking a new one.
        if (currentAccountName != null && currentAccountName.equals(OldPsAuthenServiceL.getUserName(this))
                && !currentAccountName.equals(NormalSingleUserAuth.getUserName(this))) {
            // The older account SDK's own user (its PsAuthenServiceL.showAccountPage sends that
            // name), unless the login chain signed that name in (both keep accounts.db): that
            // SDK's account screen, with the caller's source for its requests.
            ToolUtil.setSource(source);
            Intent intent = new Intent(this, MyAccountActivity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("account", currentAccountName);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        } else if(currentAccountName!=null){
            // Any other known account goes to AccountInfoActivity, which receives the name under
            // current_account rather than account.
            Intent accountIntent = new Intent(this, AccountInfoActivity.class);
            accountIntent.putExtra("rid", rid);
            accountIntent.putExtra("current_account", currentAccountName);
            accountIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(accountIntent);
            finish();
        }else{
            // With no account name, the login screen receives the caller's package and signature,
            // and its app name as CallPackageName.
            Intent intent = new Intent(this, PsLoginActivity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            intent.putExtra("appSign", appSign);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("CallPackageName", callAppName);
            startActivity(intent);
            finish();
        }
    }
}
