/*
 * Runs a username and password login off the main thread for PsLoginActivity. onPreExecute
 * snapshots the inputs, account kind and start time and shows a loading view. doInBackground calls
 * UserAuthHelper.login and, when the message is not a USS error and the activity's current login
 * task is not cancelled, either fetches a service ticket for the activity's rid or finishes
 * straight away. onPostExecute dismisses the loading view, clears the activity's task reference
 * and maps the returned message to an error dialog. Fields written in onPreExecute are read in
 * doInBackground, so they depend on that call order.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class PsLoginTask extends AsyncTask<String, Void, String> {
    /**
     * Set in onPreExecute and used to log elapsed milliseconds for login and ticket fetch.
     */
    public long startTime;
    public final PsLoginActivity activity;
    /**
     * Kept so the ticket from the login can be passed on to fetchStInfo.
     */
    public LoginResult loginResult;
    public int loginType;
    public String password;
    public String username;

    public PsLoginTask(PsLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        this.startTime = System.currentTimeMillis();
        // The username is trimmed, but the password is taken as typed, so leading or trailing
        // spaces in it count.
        this.username = PsLoginActivity.getCountryCityInput(this.activity).getText()
                .toString().trim();
        this.password = PsLoginActivity.getPasswordInput(this.activity).getText()
                .toString();
        // The account kind derived from the username is passed to login as its type.
        this.loginType = Utility.getAccountKind(this.username);
        PsLoginActivity psLoginActivity = this.activity;
        CryptoUtils.showLoading(psLoginActivity,
                UssDataHelper.getResourceId(psLoginActivity, "string", "lenovouser_login_progess"));
    }

    @Override
    public void onPostExecute(String result) {
        // The loading view is dismissed before any dialog appears, and the task reference is
        // cleared so another login can be started.
        CryptoUtils.dismissLoading();
        PsLoginActivity.setLoginTask(this.activity, null);
        // Each known USS code maps to a string resource name shown in a dialog. Any other message,
        // including one that is not a USS code, falls through to the network failure dialog.
        if (result.equalsIgnoreCase("USS-0100")) {
            UssDataHelper.showDialog(this.activity, "lenovouser_login_error7");
        } else if (result.equalsIgnoreCase("USS-0101")) {
            UssDataHelper.showDialog(this.activity, "lenovouser_login_error2");
        } else if (result.equalsIgnoreCase("USS-0103")) {
            UssDataHelper.showDialog(this.activity, "lenovouser_login_error1");
        } else if (result.equalsIgnoreCase("USS-0151")) {
            UssDataHelper.showDialog(this.activity, "lenovouser_login_error6");
        } else if (result.equalsIgnoreCase("USS-0111")) {
            UssDataHelper.showDialog(this.activity, "lenovouser_login_error8");
        } else if (result.equalsIgnoreCase("USS-0105")) {
            UssDataHelper.showDialog(this.activity, "lenovouser_login_error3");
        } else if (result.equalsIgnoreCase("USS-0110")) {
            // IMEI不合法
            UssDataHelper.showDialog(this.activity,
                    "lenovouser_onekey_imeiinvalid");
        } else if (result.equalsIgnoreCase("USS-C0250")) {
            // 证书错误
            UssDataHelper.showDialog(this.activity, "webview_ssl_invalid");
        } else {
            // 服务器连接失败
            UssDataHelper.showDialog(this.activity,
                    "lenovouser_login_networkfailure");
        }
    }

    @Override
    public String doInBackground(String... args) {
        String UssError;

        // The first three characters of the server message decide the outcome; e.g. "USS-0101"
        // yields "USS" and is treated as an error, while any other prefix counts as a successful
        // login. The full message is kept in UssError for onPostExecute.
        String errorCode = (UssError = (this.loginResult = UserAuthHelper.login(
                this.activity, this.username, this.password, this.loginType, false, PsLoginActivity.getRid()))
                .getMessage()).substring(0, 3);

        // server error codes start with "USS"
        if (!errorCode.equalsIgnoreCase("USS")
                && !((AsyncTask)PsLoginActivity.getLoginTask(this.activity)).isCancelled()) {
            Logger.info("PsLoginActivity","Login success !");
            // Milliseconds between onPreExecute and the end of login, logged at debug level.
            long longinTime = System.currentTimeMillis() - startTime;
            Logger.debug("PsLoginActivity","loginTime:"+longinTime);
            // With a rid, a service ticket is fetched for the calling app. Without one, login
            // finishes at once as a success, with ticket info built from true and two nulls.
            if(!TextUtils.isEmpty(PsLoginActivity.getRid())) {

                // The username is cached under "UserName" before the ticket is requested.
                DataCache.getInstance().setCommenData(this.activity, "UserName", this.username);

                // Passes the login ticket, the caller and app package names and the app signature;
                // the returned info's isStinfo flag decides between the success and failure
                // branches.
                STInfo stinfo = UserAuthHelper.fetchStInfo(this.activity
                        , PsLoginActivity.getRid(), this.loginResult.getTicket(),PsLoginActivity.getCallPackageName(this.activity),
                        PsLoginActivity.getAppPackageName(this.activity),PsLoginActivity.getAppSign(this.activity));
                CryptoUtils.dismissLoading();
                if (stinfo.isStinfo()) {
                    long stTime = System.currentTimeMillis() - startTime;
                    Logger.debug("PsLoginActivity","stTime:"+stTime);
                    // On success, the username is stored along with the account that
                    // UserAuthHelper2.getAccountByName finds for it.
                    DataCache.getInstance().setValue(this.activity, "LenovoUser",
                            "UserName",
                            this.username,
                            UserAuthHelper2.getAccountByName(this.activity,this.username));
                    (PsLoginActivity.getLoginTask(this.activity)).cancel(true);
                    // The activity's task is cancelled and cleared before finishing. If that task
                    // is this one, AsyncTask delivers onCancelled instead of onPostExecute, so no
                    // error dialog follows.
                    PsLoginActivity.setLoginTask(this.activity, null);
                    this.activity.finishWithInfo(true, stinfo);
                } else {
                    // The error code is only logged; the ticket info itself goes back to the
                    // activity with a failure flag.
                    String erroCode = stinfo.getErrorCode();
                    Logger.error("PsLoginActivity","st failed:"+erroCode);
                    (PsLoginActivity.getLoginTask(this.activity)).cancel(true);
                    PsLoginActivity.setLoginTask(this.activity, null);
                    this.activity.finishWithInfo(false, stinfo);
                }
            }else{
                CryptoUtils.dismissLoading();
                    (PsLoginActivity.getLoginTask(this.activity)).cancel(true);
                             PsLoginActivity.setLoginTask(this.activity, null);
                            // Finishes without a service ticket because no rid was given.
                            this.activity.finishWithInfo(true,
                                     UserAuthHelper2.buildStInfo(true, null,
                                      null));
             }
        }
        // Returned on every path, so the message reaches onPostExecute whenever the task was not
        // cancelled.
        return UssError;
    }
}
