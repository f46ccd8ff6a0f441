/*
 * Logs in with a phone number and a one-time code. When the activity carries a request id, it then
 * exchanges the ticket for a service token and returns the outcome through the activity's
 * finishWithResult. onPreExecute records the start time, reads the user name and shows a loading
 * indicator. doInBackground performs the login and token steps, and it cancels and clears the
 * activity's sendCodeTask before finishing. onPostExecute maps a returned error message to a
 * dialog. The task shares requestId, sendCodeTask, the package names and the signature with the
 * activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class PsLoginPhoneCodeTask extends AsyncTask<String, Void, String> {

    public final PsLoginPhoneCodeActivity activity;
    /**
     * Taken from the account field with the country code stripped. It is used for the login call
     * and stored in the cache as the user name.
     */
    public String userName;
    public String code;
    /**
     * Milliseconds at onPreExecute, used to log how long the login and the token fetch took.
     */
    public long startTime;
    /**
     * Outcome of the login call. Its errFlag, message and ticket decide every later step.
     */
    public com.lenovo.lsf.lenovoid.model.LoginResult loginResult;

    public PsLoginPhoneCodeTask(PsLoginPhoneCodeActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onPreExecute() {
        startTime = System.currentTimeMillis();
        // Read here on the UI thread, before the background step starts.
        userName = Utility.stripCountryCode(activity.accountEdit.getText().toString().trim());
        CryptoUtils.showLoading(activity, UssDataHelper.getResourceId(activity, "string", "lenovouser_login_progess"));
    }

    @Override
    public String doInBackground(String... params) {
        String msg;
        // Blocking call that takes the stripped user name, the activity's request id and the
        // one-time code.
        loginResult = UserAuthHelper.loginByDisposablePwd(activity,
                userName, activity.requestId, code);
        msg = loginResult.getMessage();
        Logger.debug("PsLoginPhoneCodeActivity", "ret data:");
        // On a login error the server message becomes the result, and onPostExecute turns it into
        // a dialog.
        if (loginResult.errFlag) {
            Logger.debug("PsLoginPhoneCodeActivity", "ret data:" + msg);
            return msg;
        }
        // A cancelled sendCodeTask stops the flow with an empty result before any token is
        // fetched.
        if (activity.sendCodeTask.isCancelled()) {
            return "";
        }
        Logger.notice("PsLoginPhoneCodeActivity", "Login success !");
        long loginTime = System.currentTimeMillis() - startTime;
        Logger.info("PsLoginPhoneCodeActivity", "loginTime:"+loginTime);
        // With a request id, the ticket is exchanged for a token. Without one, the login is
        // reported as successful with token info built from true and two nulls.
        if(!TextUtils.isEmpty(activity.requestId)){
            DataCache.getInstance().setCommenData(activity, "UserName", userName);
            STInfo stInfo = LoginFlow.getStToken(activity, activity.requestId,
                    loginResult.getTicket(), activity.callPackageName, false,
                    activity.appPackageName, activity.appSign);
            CryptoUtils.dismissLoading();
            // On success the user name and its account are cached before finishing with true. On
            // failure the error code is only logged and the token info is passed back with false.
            if (stInfo.isStinfo()) {
                long stTime = System.currentTimeMillis() - startTime;
                Logger.info("PsLoginPhoneCodeActivity", "stTime:"+stTime);
                DataCache.getInstance().setValue(activity,
                        "LenovoUser", "UserName", userName, UserAuthHelper2.getAccountByName(activity, userName));
                // Every path that reaches finishWithResult first cancels sendCodeTask and sets it
                // to null.
                activity.sendCodeTask.cancel(true);
                activity.sendCodeTask = null;
                activity.finishWithResult(true, stInfo);
            } else {
                String errorCode = stInfo.getErrorCode();
                Logger.debug("PsLoginPhoneCodeActivity","st failed:"+errorCode);
                activity.sendCodeTask.cancel(true);
                activity.sendCodeTask = null;
                activity.finishWithResult(false, stInfo);
            }
        }else {
            CryptoUtils.dismissLoading();
            activity.sendCodeTask.cancel(true);
            activity.sendCodeTask = null;
            activity.finishWithResult(true, UserAuthHelper2.buildStInfo(true, null, null));
        }
        // Reached only after finishWithResult; cancel(true) above means onPostExecute normally
        // does not run.
        return "";
    }

    @Override
    public void onPostExecute(String data) {
        // Clears the loading indicator and sendCodeTask, then refocuses the code input so the user
        // can retry.
        CryptoUtils.dismissLoading();
        activity.sendCodeTask = null;
        activity.verificationView.requestEditeFocus();
        // Messages whose first three characters are USS, in any case, map to fixed dialogs, and
        // unknown USS codes fall back to the network error toast. For example, "uss-0101" matches
        // case-insensitively and shows lenovouser_login_error2.
        if(data.substring(0, 3).equalsIgnoreCase("USS")){
            if (data.equalsIgnoreCase("USS-0100")) {
                UssDataHelper.showDialog(activity, "lenovouser_login_error7");
            } else if(data.equalsIgnoreCase("USS-0101")) {
                UssDataHelper.showDialog(activity, "lenovouser_login_error2");
            } else if(data.equalsIgnoreCase("USS-0103")) {
                UssDataHelper.showDialog(activity, "lenovouser_login_error1");
            }  else if(data.equalsIgnoreCase("USS-0151")) {
                UssDataHelper.showDialog(activity, "lenovouser_login_error6");
            } else if(data.equalsIgnoreCase("USS-0111")) {
                UssDataHelper.showDialog(activity, "lenovouser_login_error8");
            }else if(data.equalsIgnoreCase("USS-0105")) {
                UssDataHelper.showDialog(activity, "lenovouser_login_error3");
            }else if(data.equalsIgnoreCase("USS-0110")) {
                UssDataHelper.showDialog(activity, "lenovouser_onekey_imeiinvalid");
            }else if(data.equalsIgnoreCase("USS-C0250")) {
                UssDataHelper.showDialog(activity, "webview_ssl_invalid");
            }else {
                UssDataHelper.showNetworkErrorToast(activity);
            }
        }else{
            // Other messages are keyed by the text before the first underscore. For example,
            // "110002_abc" splits to "110002" and shows the wrong captcha dialog. Unmatched keys
            // are logged and show lenovouser_login_error20.
            switch (data.split("_")[0]) {
                case "10009":
                    UssDataHelper.showDialog(activity, "error_phone_detail");
                    break;
                case "110004":
                    UssDataHelper.showDialog(activity, "string_errortip_110004");
                    break;
                case "110002":
                    UssDataHelper.showDialog(activity, "string_wrong_captcha");
                    break;
                case "10001":
                    UssDataHelper.showDialog(activity, "error_uss_0121");
                    break;
                default:
                    Logger.debug("PsLoginPhoneCodeActivity", "data:" + data);
                    UssDataHelper.showDialog(activity, "lenovouser_login_error20");
                    break;
            }
        }
    }
}
