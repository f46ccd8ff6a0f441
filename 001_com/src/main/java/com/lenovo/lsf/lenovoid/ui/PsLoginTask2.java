/*
 * Password login run as a background task. onPreExecute records the start time and reads the
 * account and password fields, then shows loading. doInBackground logs in and treats any message
 * not starting with "USS" as success. With a request id it then fetches a service ticket; without
 * one it reports success with a built STInfo. On success paths it also cancels the activity's
 * login check task and clears activity.loginTask before returnResultFor. Failure messages reach
 * onPostExecute, which maps known codes to dialogs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class PsLoginTask2 extends AsyncTask
{
  /**
   * Wall-clock start in milliseconds. It is used to log elapsed time for the login and for the
   * ticket fetch.
   */
  public long startTime;
  /**
   * Account kind that Utility.getAccountKind derives from the stripped username. It is passed to
   * the login call.
   */
  public int usernameType;
  public String username;
  public String password;
  /**
   * Kept as a field so its ticket can be handed to fetchStInfo.
   */
  public LoginResult loginResult;
  public final PsLoginCommonActivity activity;

  public PsLoginTask2(PsLoginCommonActivity paramPsLoginCommonActivity)
  {
    this.activity = paramPsLoginCommonActivity;
  }

  public Object doInBackground(Object[] paramArrayOfObject)
  {
    this.loginResult = UserAuthHelper.loginWithPassword(this.activity, this.username, this.password, this.usernameType, false, PsLoginCommonActivity.getRequestId(this.activity));
    String str1 = this.loginResult.getMessage();
    // Only the first three characters are compared, ignoring case. "USS-0100" counts as failure,
    // and any other message counts as success.
    if (!str1.substring(0, 3).equalsIgnoreCase("USS"))
    {
      Logger.info("PsLoginCommonActivity", "Login success !");
      // With start 1000 and now 1850, this logs "loginTime:850".
      long l1 = System.currentTimeMillis() - this.startTime;
      Logger.debug("PsLoginCommonActivity", "loginTime:" + l1);
      // A non-empty request id means a ticket is fetched for it. A null or empty id goes to the
      // else branch without a fetch.
      if (!TextUtils.isEmpty(PsLoginCommonActivity.getRequestId(this.activity)))
      {
        // The username is cached under "UserName" before the ticket request, whatever its outcome.
        DataCache.getInstance().setCommenData(this.activity, "UserName", this.username);
        PsLoginCommonActivity localPsLoginCommonActivity1 = this.activity;
        STInfo localSTInfo = UserAuthHelper.fetchStInfo(localPsLoginCommonActivity1, PsLoginCommonActivity.getRequestId(localPsLoginCommonActivity1), this.loginResult.getTicket(), this.activity.callPackageName, this.activity.appPackageName, this.activity.appSign);
        CryptoUtils.dismissLoading();
        if (localSTInfo.isStinfo())
        {
          long l2 = System.currentTimeMillis() - this.startTime;
          Logger.debug("PsLoginCommonActivity", "stTime:" + l2);
          DataStore localDataStore = DataStore.getInstance();
          PsLoginCommonActivity localPsLoginCommonActivity2 = this.activity;
          String str2 = this.username;
          // The account is saved to DataStore only when the ticket fetch succeeds.
          localDataStore.setAccountData(localPsLoginCommonActivity2, "LenovoUser", "UserName", str2, UserAuthHelper2.getAccountByName(localPsLoginCommonActivity2, str2));
          ((AsyncTask)PsLoginCommonActivity.getLoginCheckTask(this.activity)).cancel(true);
          // Each success branch cancels the check task and clears loginTask before calling
          // returnResultFor.
          this.activity.loginTask = null;
          PsLoginCommonActivity.returnResultFor(this.activity, true, localSTInfo);
        }
        else
        {
          String str3 = localSTInfo.getErrorCode();
          // A failed ticket is still returned through returnResultFor with false, so the caller
          // gets the STInfo and its error code.
          Logger.error("PsLoginCommonActivity", "st failed:" + str3);
          ((AsyncTask)PsLoginCommonActivity.getLoginCheckTask(this.activity)).cancel(true);
          this.activity.loginTask = null;
          PsLoginCommonActivity.returnResultFor(this.activity, false, localSTInfo);
        }
      }
      else
      {
        CryptoUtils.dismissLoading();
        ((AsyncTask)PsLoginCommonActivity.getLoginCheckTask(this.activity)).cancel(true);
        this.activity.loginTask = null;
        // No ticket is attached here. The STInfo is built from (true, null, null).
        PsLoginCommonActivity.returnResultFor(this.activity, true, UserAuthHelper2.buildStInfo(true, null, null));
      }
      // With false the running thread is not interrupted, and the method still returns str1 below.
      cancel(false);
    }
    // On success the task is cancelled, so onPostExecute runs only for failure messages.
    return str1;
  }

  public void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    // Every failure path dismisses loading and clears loginTask before its dialog is chosen.
    CryptoUtils.dismissLoading();
    this.activity.loginTask = null;
    // Codes are compared ignoring case. USS-0100 and USS-0103 both show "error_uname_psw".
    if (str.equalsIgnoreCase("USS-0100"))
    {
      PsLoginCommonActivity localPsLoginCommonActivity5 = this.activity;
      UssDataHelper.showDialog(localPsLoginCommonActivity5, "error_uname_psw");
      return;
    }
    if (str.equalsIgnoreCase("USS-0101"))
    {
      PsLoginCommonActivity localPsLoginCommonActivity4 = this.activity;
      UssDataHelper.showDialog(localPsLoginCommonActivity4, "lenovouser_login_error2");
      return;
    }
    if (str.equalsIgnoreCase("USS-0103"))
    {
      PsLoginCommonActivity localPsLoginCommonActivity3 = this.activity;
      UssDataHelper.showDialog(localPsLoginCommonActivity3, "error_uname_psw");
      return;
    }
    if (str.equalsIgnoreCase("USS-0151"))
    {
      PsLoginCommonActivity localPsLoginCommonActivity2 = this.activity;
      UssDataHelper.showDialog(localPsLoginCommonActivity2, "lenovouser_login_error6");
      return;
    }
    if (str.equalsIgnoreCase("USS-0111"))
    {
      PsLoginCommonActivity localPsLoginCommonActivity1 = this.activity;
      UssDataHelper.showDialog(localPsLoginCommonActivity1, "lenovouser_login_error8");
      return;
    }
    if (str.equalsIgnoreCase("USS-0105"))
    {
      UssDataHelper.showDialog(this.activity, "lenovouser_login_error3");
      return;
    }
    if (str.equalsIgnoreCase("USS-0110"))
    {
      UssDataHelper.showDialog(this.activity, "lenovouser_onekey_imeiinvalid");
      return;
    }
    if (str.equalsIgnoreCase("USS-C0250"))
    {
      UssDataHelper.showDialog(this.activity, "webview_ssl_invalid");
      return;
    }
    // Any code not matched above, including other "USS" codes, is logged and shown as a network
    // failure.
    Logger.error("PsLoginCommonActivity", new StringBuilder().append("data:").append(str).toString());
    UssDataHelper.showDialog(this.activity, "lenovouser_login_networkfailure");
  }

  @Override
  public void onPreExecute()
  {
    this.startTime = System.currentTimeMillis();
    // The text is trimmed before the country code is stripped, and the account kind below is
    // worked out from this stripped value.
    this.username = Utility.stripCountryCode(this.activity.accountInput.getText().toString().trim());
    this.password = this.activity.passwordInput.getText().toString();
    this.usernameType = Utility.getAccountKind(this.username);
    PsLoginCommonActivity localPsLoginCommonActivity = this.activity;
    CryptoUtils.showLoading(localPsLoginCommonActivity, UssDataHelper.getResourceId(localPsLoginCommonActivity, "string", "lenovouser_login_progess"));
  }
}
