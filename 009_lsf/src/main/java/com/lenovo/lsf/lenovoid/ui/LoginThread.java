/*
 * Runs a password login for PsLoginCommonActivity on a background thread and reports the outcome.
 * It calls NormalSingleUserAuthHelper.login with the activity's accountName, password and rid. A
 * result code starting with "USS" counts as failure and goes to LoginErrorRunnable. On success
 * with a rid, it also fetches a service ticket and saves user data under one store key; without a
 * rid it saves under "DataCache". UI work is posted through runOnUiThread, but every
 * finishWithResult call is made straight from this thread. Each analytics event picks an email or
 * phone name via isEmailAddress.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.AuthResult;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.userauth.AccountUtils;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;

final class LoginThread
  extends Thread
{
  /**
   * Always false through the only constructor; passed as the fourth login argument.
   */
  final boolean loginFlag;
  final PsLoginCommonActivity activity;
  
  LoginThread(PsLoginCommonActivity paramPsLoginCommonActivity)
  {
    activity = paramPsLoginCommonActivity;
    loginFlag = false;
  }
  
  @Override
  public final void run()
  {
    // Both timings below start here, so ticketTime includes the login; example: login done after
    // 1800 ms and ticket after 3400 ms reports 1 and 3 seconds, since the division truncates.
    long startTime = System.currentTimeMillis();
    AuthResult authResult = NormalSingleUserAuthHelper.login(activity, activity.accountName, activity.password, loginFlag, activity.rid);
    String resultCode = authResult.getResultCode();
    // Server error codes start with "USS"
    if (resultCode.substring(0, 3).equalsIgnoreCase("USS"))
    {
      AnalyticsHelper.trackFailure("lenovoid_login",
          LenovoIdUtils.isEmailAddress(activity.accountName) ? "clk_login_n_email_r_f" : "clk_login_n_phone_r_f", resultCode);
      activity.runOnUiThread(new LoginErrorRunnable(this, resultCode));
      return;
    }
    Logger.info("lenovoID_login", "Login success !");
    long loginTime = System.currentTimeMillis() - startTime;
    Logger.debug("lenovoID_login", "loginTime:" + loginTime);
    AnalyticsHelper.trackEventWithResult("lenovoid_login",
        LenovoIdUtils.isEmailAddress(activity.accountName) ? "clk_login_n_email_r_s" : "clk_login_n_phone_r_s",
        activity.accountName);
    AnalyticsHelper.trackEvent2("lenovoid_login",
        LenovoIdUtils.isEmailAddress(activity.accountName) ? "clk_login_n_email_s_time" : "clk_login_n_phone_s_time",
        activity.accountName, (int) (loginTime / 1000L), new ParamMap());
    // With a rid, a service ticket is requested for callPackageName, appPackageName and appSign
    // using the login data just returned.
    if (activity.rid != null)
    {
      AccountStore.getInstance();
      // The name is cached before the ticket request, so it is kept even when the ticket fails.
      AccountStore.saveCachedValue(activity, "UserName", activity.accountName);
      String ticket = NormalSingleUserAuthHelper.getServiceTicket(activity, activity.rid, authResult.getLoginData(),
          activity.callPackageName, activity.appPackageName, activity.appSign);
      // The returned string is either a ticket or a "USS" error code, told apart by its first
      // three letters.
      if (ticket.substring(0, 3).equalsIgnoreCase("USS"))
      {
        AnalyticsHelper.trackEventWithResult("lenovoid_login",
            LenovoIdUtils.isEmailAddress(activity.accountName) ? "clk_login_n_email_s_st_r_f" : "clk_login_n_phone_s_st_r_f",
            activity.accountName);
        // USS-0701 finishes with true and the code, with no toast.
        if (ticket.startsWith("USS-0701"))
        {
          activity.finishWithResult(true, ticket);
          return;
        }
        // USS-0195 finishes silently; other codes first toast the ErrorManager message looked up
        // by the code after its first five characters, e.g. "USS-0105" gives "0105".
        if (!ticket.equalsIgnoreCase("USS-0195"))
        {
          String message = ErrorManager.getInstance().lookupErrorMessage(activity, ticket.substring(5));
          activity.runOnUiThread(new ToastRunnable(this, message));
        }
        activity.finishWithResult(false, ticket);
        return;
      }
      long ticketTime = System.currentTimeMillis() - startTime;
      Logger.debug("lenovoID_login", "stTime:" + ticketTime);
      AnalyticsHelper.trackEvent2("lenovoid_login",
          LenovoIdUtils.isEmailAddress(activity.accountName) ? "clk_login_n_email_s_st_s_time" : "clk_login_n_phone_s_st_s_time",
          activity.accountName, (int) (ticketTime / 1000L), new ParamMap());
      AnalyticsHelper.trackEventWithResult("lenovoid_login",
          LenovoIdUtils.isEmailAddress(activity.accountName) ? "clk_login_n_email_s_st_r_s" : "clk_login_n_phone_s_st_r_s",
          activity.accountName);
      AccountStore.getInstance();
      AccountStore.saveUserDataWithAccount(activity, "LenovoUser", "UserName", activity.accountName,
          AccountUtils.getAccountByName(activity, activity.accountName));
      // Set before finishing so the activity sees it when finishWithResult runs.
      activity.autoLoginEnabled = true;
      activity.runOnUiThread(new LoginSuccessRunnable(this));
      activity.finishWithResult(true, ticket);
      return;
    }
    // With no rid there is no ticket: data goes under "DataCache" and the finish carries a null
    // ticket.
    AccountStore.getInstance();
    AccountStore.saveUserDataWithAccount(activity, "DataCache", "UserName", activity.accountName,
        AccountUtils.getAccountByName(activity, activity.accountName));
    activity.runOnUiThread(new LocalLoginSuccessRunnable(this));
    activity.finishWithResult(true, null);
  }
}
