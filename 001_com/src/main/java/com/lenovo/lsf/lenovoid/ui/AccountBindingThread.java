/*
 * Binds a third-party sign-in to an account on a worker thread and returns the outcome to the
 * calling AccountBindingActivity. run reads the cached TgtData entry for the activity's half name,
 * calls one of two bindThirdPartyAccount forms chosen by the oversea-style flag, and splits the
 * reply on colons. If the reply's first field starts with USS, it goes to
 * AccountBindingErrorRunnable on the UI thread. Otherwise, with a rid present, a service token is
 * requested from the reply's second field and the activity finishes with it; without a rid the
 * activity finishes with just the user name.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class AccountBindingThread extends Thread {

    public final Toast toast;
    public final AccountBindingActivity activity;

    public AccountBindingThread(AccountBindingActivity activity, Toast  toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void run() {
        String result;
        // The cached ticket is read before the branch, but only the non-oversea call sends it.
        String tgr  = DataCache.getInstance().getUserData(
                activity, "TgtData", AccountBindingActivity.getHalfName(activity));
        // The oversea form sends the access token and display name, "unknow" in three slots, then
        // false and 1. The other form sends the third-party name, the cached ticket, the rid and
        // the half name.
        if (SdkConfig.isOverseaStyle(activity)){
            result = UserAuthHelper.bindThirdPartyAccount(
                    activity,
                    AccountBindingActivity.getUserName(activity),
                    AccountBindingActivity.getPassword(activity),
                    AccountBindingActivity.getAppKey(activity),
                    AccountBindingActivity.getAccessToken(activity),
                    "unknow",
                    "unknow",
                    AccountBindingActivity.getDisplayName(activity),
                    "unknow",
                    false,
                    1);

        }else {
            result = UserAuthHelper.bindThirdPartyAccount(
                    activity,
                    AccountBindingActivity.getUserName(activity),
                    AccountBindingActivity.getPassword(activity),
                    AccountBindingActivity.getAppKey(activity),
                    AccountBindingActivity.getThirdPartyName(activity),
                    tgr,
                    AccountBindingActivity.getRid(activity),
                    "unknow",
                    AccountBindingActivity.getHalfName(activity));
        }
        // A success reply must carry a second colon-separated field, because resultArr[1] is the
        // value passed to getStToken.
        String[] resultArr = result.split(":");

        // The comparison ignores case, so a reply starting "uss" also takes the error path.
        if (resultArr[0].substring(0, 3).equalsIgnoreCase("USS")) {

            activity.runOnUiThread(new AccountBindingErrorRunnable(
                    this, resultArr[0]));

        } else {
            // The loading indicator is closed before the token request or finish on this path.
            CryptoUtils.dismissLoading();
            if (AccountBindingActivity.getRid(activity) != null) {
                STInfo stInfo = LoginFlow.getStToken(
                        activity,
                        AccountBindingActivity.getRid(activity),
                        resultArr[1], null, false,
                        AccountBindingActivity.getAppPackageName(activity),
                        AccountBindingActivity.getAppSign(activity));
                // stext holds either the token or the error code, so the checks below test
                // whichever one came back.
                String stext = stInfo.isStinfo() ? stInfo.getSt()
                        : stInfo.getErrorCode();
                // USS-0195 is tested before the general USS prefix. That code still finishes with
                // RESULT_OK and puts the code itself in "st", without a ttl and without caching
                // the user name.
                if ("USS-0195".equalsIgnoreCase(stext)) {
                    Intent intent = new Intent();
                    intent.putExtra("username",
                            AccountBindingActivity.getUserName(activity));
                    intent.putExtra("st", stext);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else if (stext.substring(0, 3).equalsIgnoreCase("USS")) {
                    // substring(5) drops the first five characters, so "USS-0123" becomes "0123",
                    // the key that ErrorManager looks up.
                    String msg = ErrorManager.getInstance()
                            .getErrorString(activity,
                                    stext.substring(5));
                    toast.setText(msg);
                    toast.show();
                } else {
                    // On success the user name is saved to the common cache, and the result
                    // carries the user name, the token and its ttl.
                    DataCache.getInstance().setCommenData(activity, "UserName",
                            AccountBindingActivity.getUserName(activity));
                    Intent intent = new Intent();
                    intent.putExtra("username",
                            AccountBindingActivity.getUserName(activity));
                    intent.putExtra("st", stext);
                    intent.putExtra("ttl", stInfo.getStTTL());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }else{
                // With no rid, no token is requested and the result carries only the user name.
                DataCache.getInstance().setCommenData(activity, "UserName",
                        AccountBindingActivity.getUserName(activity));
                Intent intent = new Intent();
                intent.putExtra("username",
                        AccountBindingActivity.getUserName(activity));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

}
