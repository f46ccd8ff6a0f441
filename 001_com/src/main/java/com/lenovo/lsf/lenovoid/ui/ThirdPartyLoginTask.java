/*
 * Logs in through a third-party provider's access token for PsLoginActivity. onPreExecute cancels
 * the activity's third-party task if any input is null, and otherwise shows a loading view.
 * doInBackground calls the provider login and, when the activity has a rid, fetches a service
 * token into resultMessage. onPostExecute clears the activity's task, shows toasts for known USS
 * codes, opens AccountBindingActivity for codes 0213 and 0214, and otherwise finishes with ticket
 * info built from resultMessage. onCancelled also clears the task reference, so it is cleared
 * whether the task completes or is cancelled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class ThirdPartyLoginTask extends AsyncTask<Void, Void, LoginResult> {
    public final PsLoginActivity activity;
    public String accessToken;
    /**
     * Service token fetched in doInBackground; it stays null when the rid is null or empty.
     */
    public String resultMessage;
    public String appKey;
    public String provider;

    public ThirdPartyLoginTask(PsLoginActivity activity, String appKey,
                                String accessToken, String name) {
        super();
        // Fields start as null and are then assigned from the arguments, so a null argument stays
        // null and is caught in onPreExecute.
        this.accessToken = null;
        this.resultMessage = null;
        this.appKey = null;
        this.provider = null;
        this.activity = activity;
        this.accessToken = accessToken;
        this.appKey = appKey;
        this.provider = name;
    }

    @Override
    public void onPreExecute() {
        try {
            // Any missing value cancels the activity's task before the loading view is shown. If
            // that task is this one, AsyncTask reports onCancelled rather than onPostExecute.
            if((this.accessToken == null)||(this.appKey == null)||(this.provider == null)){
                PsLoginActivity.getThirdLoginTask(this.activity).cancel(true);
                return ;
            }
            CryptoUtils.showLoading(this.activity,
                    UssDataHelper.getResourceId(this.activity, "string", "login_common_logining"));
        }catch (Exception exception){
            // Exceptions from the cancel or the loading view are only logged, and the task carries
            // on.
            Logger.debug("PsLoginActivity",exception.toString());
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Clears the reference on the cancel path, matching what onPostExecute does on completion.
        PsLoginActivity.setThirdLoginTask(this.activity, null);
    }

    @Override
    public void onPostExecute(LoginResult result) {
        PsLoginActivity.setThirdLoginTask(this.activity, null);
        CryptoUtils.dismissLoading();

        // regionMatches with ignoreCase true compares only the first three characters, so
        // "uss-0111" and "USS-0111" both count as server errors. A null message goes to the
        // finishing branch instead.
        String errorcode  = result.getMessage();
        // server error codes start with "USS"
        if (errorcode != null
                && errorcode.regionMatches(true, 0,
                "USS", 0, 3)) {

            Logger.debug("PsLoginActivity","data thirdpart:"+errorcode);

            // Each recognised code shows a toast whose string resource is looked up by name.
            if (errorcode.equalsIgnoreCase("USS-0111")) {

                UssDataHelper
                        .showToast(
                                this.activity,
                                UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error8"));

            } else if (errorcode.equalsIgnoreCase("USS-0105")) {

                UssDataHelper
                        .showToast(
                                this.activity,
                                UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error3"));

            }  else if (errorcode.equalsIgnoreCase("USS-0135")) {

                UssDataHelper
                        .showToast(
                                this.activity,
                                UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error10"));
            }else if (errorcode.equalsIgnoreCase("USS-0210")) {

                UssDataHelper
                        .showToast(
                                this.activity,
                                UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error11"));
            }  else if (errorcode.equalsIgnoreCase("USS-0220")) {

                UssDataHelper
                        .showToast(
                                this.activity,
                                UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error12"));
            }else if (errorcode.equalsIgnoreCase("USS-0230")) {
                UssDataHelper.showToast(this.activity,UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error21"));
            }else if (errorcode.equalsIgnoreCase(
                    "USS-0104")) {
                UssDataHelper
                        .showToast(
                                this.activity,
                                UssDataHelper.getResourceId(this.activity, "string", "error_account_used"));
            } else if (errorcode.equalsIgnoreCase("USS-0214")
                    || errorcode.equalsIgnoreCase("USS-0213")) {
                // Codes 0213 and 0214 open the binding screen with request code 8. It receives the
                // token, provider, app key, rid, package name and signature, and the login
                // result's ticket is sent as the "email" extra.
                Intent bindInfo = new Intent(
                        this.activity,
                        AccountBindingActivity.class);
                bindInfo.putExtra("accesstoken",
                        this.accessToken);
                bindInfo.putExtra("email", result.getTicket());
                bindInfo.putExtra("name", this.provider);
                bindInfo.putExtra("appkey", this.appKey);
                bindInfo.putExtra("rid",
                        PsLoginActivity.getRid());
                bindInfo.putExtra("appPackageName",
                        PsLoginActivity.getAppPackageName(activity));
                bindInfo.putExtra("appSign",
                        PsLoginActivity.getAppSign(activity));
                this.activity.startActivityForResult(
                        bindInfo, 8);
            } else {
                // 服务器连接失败
                UssDataHelper.showNetworkErrorToast(
                        this.activity);
            }
        } else {

            // A null rid reports failure. resultMessage is only set in doInBackground when a rid
            // exists, so it is null here.
            if (PsLoginActivity.getRid() == null) {

                this.activity.finishWithInfo(false,
                        UserAuthHelper2.buildStInfo(false,
                                this.resultMessage, null));

            }else{
                // A resultMessage that Utility.isUssId rejects counts as success; one it accepts
                // is reported as failure. An empty but non-null rid also lands here, with
                // resultMessage still null.
                if (!Utility.isUssId(this.resultMessage)) {
                    this.activity.finishWithInfo(true,
                            UserAuthHelper2.buildStInfo(true,
                                    this.resultMessage, null));
                } else {
                    this.activity.finishWithInfo(false,
                            UserAuthHelper2.buildStInfo(false,
                                    this.resultMessage, null));
                }
            }

        }

    }

    @Override
    public LoginResult doInBackground(Void... params) {
        LoginResult result;
        // Only the exact lowercase "google" uses the login-and-bind call, which takes neither rid
        // nor user id; every other provider passes both.
        if (this.provider.equals("google")) {
            result = UserAuthHelper.thirdPartyLoginAndBind(activity,
                    this.accessToken, this.appKey, this.provider);
        } else {
            result = UserAuthHelper.thirdPartyLogin(activity,
                    this.accessToken, this.appKey, this.provider,
                    PsLoginActivity.getRid(), PsLoginActivity.getUserId(activity));
        }

        // The token request uses the ticket from the login result, a null caller package, and the
        // app package name and signature.
        if (!TextUtils.isEmpty(PsLoginActivity.getRid())) {

            this.resultMessage = UserAuthHelper.getStToken(this.activity, PsLoginActivity.getRid(),
                    result.getTicket(), null, PsLoginActivity.getAppPackageName(activity),PsLoginActivity.getAppSign(activity));
        }
        // The raw LoginResult goes to onPostExecute, where its message decides between error
        // handling and finishing.
        return result;
    }
}
