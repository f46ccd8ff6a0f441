/*
 * Logs in with a newly reset password for FindPasswordFinalActivity. onPreExecute shows a loading
 * indicator. doInBackground logs out a different cached user, resolves the sign-in type, logs in
 * and, when a rid is present, fetches an ST. onPostExecute closes both dialogs and clears the
 * activity's request-task slot. It then finishes with result 3 carrying credentials and token
 * data, or with result 2 after a failure toast. The st, ttl and stInfo fields carry the token from
 * the background step to the UI step.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class FindPasswordLoginTask extends AsyncTask {
    public final FindPasswordFinalActivity activity;
    public String st = null;
    public String ttl = null;
    /**
     * Starts as an empty STInfo, so onPostExecute can read it even when no token was fetched.
     */
    public STInfo stInfo = new STInfo();

    public FindPasswordLoginTask(FindPasswordFinalActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPreExecute() {
        CryptoUtils.showLoading(activity,
                UssDataHelper.getResourceIdRaw(
                        activity, "string", "com_lenovo_lsf_lenovouser_login_progess"));
    }

    public Object doInBackground(Object[] params) {
        String cachedUser = LoginFlow.getCachedUserId(this.activity);
        // Only a non-empty cached user that differs case-insensitively from the current account is
        // logged out before the new login.
        if (!FindPasswordFinalActivity.getCurrentAccount(activity).equalsIgnoreCase(cachedUser) &&
                TextUtils.isEmpty(cachedUser) == false) {
            Logger.log("FindPasswordFinalActivity","user use different account find password logout");
            UserAuthHelper.logout(activity, cachedUser, false);
        }

        String type = DataCache.getInstance().getUserData(activity, "Signintype", FindPasswordFinalActivity.getCurrentAccount(activity));
        int loginType = 0;
        if (type != null) {
            // When no type is stored, or the stored one parses to 0, the type is derived from the
            // account string by Utility.getAccountKind.
            loginType = Integer.valueOf(type);
        }
        Logger.log("FindPasswordFinalActivity","type:  " + loginType);
        if (loginType == 0) {
            loginType = Utility.getAccountKind(FindPasswordFinalActivity.getCurrentAccount(activity));
            Logger.log("FindPasswordFinalActivity","after type:  " + loginType);
        }
        // The second account argument is the value FindPasswordRequestTask stored through
        // setAccount, which is the new password text.
        LoginResult result = UserAuthHelper.loginWithPassword(activity,
                FindPasswordFinalActivity.getCurrentAccount(activity), FindPasswordFinalActivity.getAccount(activity), loginType, false,
                FindPasswordFinalActivity.getRid(activity));
        // The token is requested only after a successful login and only when a rid exists. The
        // cached user is re-read because the login may have changed it.
        if (!result.errFlag && !TextUtils.isEmpty(FindPasswordFinalActivity.getRid(activity))){
            cachedUser = LoginFlow.getCachedUserId(this.activity);
            stInfo = LoginFlow.getStToken(activity, FindPasswordFinalActivity.getRid(activity), cachedUser, null,true,FindPasswordFinalActivity.getAppPackageName(activity),null);
        }
        return result;
    }

    public void onPostExecute(Object resultObject) {
        LoginResult result = (LoginResult) resultObject;
        CryptoUtils.dismissLoading();
        FindPasswordFinalActivity.getProgressDialog(activity).dismiss();
        FindPasswordFinalActivity.setRequestTask(activity, null);
        if (!result.errFlag) {
            Intent intent = new Intent();
            intent.putExtra("UserName", FindPasswordFinalActivity.getCurrentAccount(activity));
            intent.putExtra("Password", FindPasswordFinalActivity.getAccount(activity));
            // With a token, st and ttl come from stInfo. Otherwise st holds its error code and ttl
            // stays null. Only non-null values become extras, so a failed fetch yields "st" set to
            // the error code and no "ttl".
            if(stInfo.isStinfo())
            {
                st = stInfo.getSt();
                ttl = stInfo.getStTTL();
            }
            else
            {
                st = stInfo.getErrorCode();
            }
            if (st != null) {
                intent.putExtra("st", st);
            }
            if (ttl != null) {
                intent.putExtra("ttl", ttl);
            }
            // Result 3 returns the user name, password and any token data to the caller. Result 2
            // below reports a failed login.
            activity.setResult(3, intent);
            activity.finish();
        } else {
            Toast.makeText(this.activity, this.activity
                            .getString(UssDataHelper.getResourceIdRaw(activity,
                                    "string",
                                    "com_lenovo_lsf_string_login_failuer")),
                    Toast.LENGTH_SHORT).show();
            activity.setResult(2);
            activity.finish();
        }
    }

}
