/*
 * Fetches service ticket info in the background for the login screen and hands it to
 * finishWithInfo. doInBackground takes the TGT as params[0] and calls fetchStInfo with the account
 * and the app's package name and signature. onPostExecute dismisses the loading and passes
 * isStinfo() as the first argument.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

public class UnbindAccountTask extends AsyncTask<String, Void,STInfo>
{
    public final String account;
    public final PsLoginActivity activity;

    public UnbindAccountTask(PsLoginActivity activity, String account)
    {
        this.activity = activity;
        this.account = account;
    }

    public void onPostExecute(STInfo stInfo)
    {
        CryptoUtils.dismissLoading();
        this.activity.finishWithInfo(stInfo.isStinfo(), stInfo);
    }

    public STInfo doInBackground(String[] params)
    {
        String tgt = params[0];
        STInfo stInfo = UserAuthHelper.fetchStInfo(this.activity, tgt, this.account, null,
                PsLoginActivity.getAppPackageName(this.activity), PsLoginActivity.getAppSign(this.activity));
        return stInfo;
    }
}
