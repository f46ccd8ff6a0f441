/*
 * Maps a "USS" result code from LoginThread onto PsLoginCommonActivity's UI, running on the UI
 * thread. Each recognised code shows its own string resource. Codes tied to the account or the
 * password also move focus there and call markFieldError, with true for the account and false for
 * the password. USS-0999 also turns off autoLoginEnabled and finishes the activity; any other code
 * only calls updateDialogState(1).
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;

final class LoginErrorRunnable
  implements Runnable
{
  /**
   * Compared case-insensitively; LoginThread posts this only for codes whose first three letters
   * are "USS".
   */
  final String errorCode;
  final LoginThread thread;
  
  LoginErrorRunnable(LoginThread paramLoginThread, String paramString)
  {
    thread = paramLoginThread;
    errorCode = paramString;
  }
  
  public final void run()
  {
    try
    {
      // Branches are tested in order and each match returns, so exactly one outcome is applied per
      // code.
      if (errorCode.equalsIgnoreCase("USS-0100"))
      {
        thread.activity.showErrorMessage(ResourceUtil.getResourceId(thread.activity, "string", "lenovouser_login_error7"));
        thread.activity.accountInput.requestFocus();
        thread.activity.markFieldError(true);
        return;
      }
      if (errorCode.equalsIgnoreCase("USS-0101"))
      {
        // For USS-0101 one password message is chosen only when hasValidSim is true and the locale
        // equals "zh-CN" ignoring case; any other device gets the second message.
        String locale = DeviceInfo.getLocale(thread.activity);
        if (TelephonyUtil.hasValidSim(thread.activity) && locale.equalsIgnoreCase("zh-CN")) {
          thread.activity.showErrorMessage(ResourceUtil.getResourceId(thread.activity, "string", "login_password_error"));
        } else {
          thread.activity.showErrorMessage(ResourceUtil.getResourceId(thread.activity, "string", "lenovouser_login_error2"));
        }
        thread.activity.passwordInput.requestFocus();
        thread.activity.markFieldError(false);
        return;
      }
      if (errorCode.equalsIgnoreCase("USS-0103"))
      {
        thread.activity.showErrorMessage(ResourceUtil.getResourceId(thread.activity, "string", "lenovouser_login_error1"));
        thread.activity.accountInput.requestFocus();
        thread.activity.markFieldError(true);
        return;
      }
      // These codes only show a message; focus and field error marks stay as they were.
      if (errorCode.equalsIgnoreCase("USS-0151"))
      {
        thread.activity.showErrorMessage(ResourceUtil.getResourceId(thread.activity, "string", "lenovouser_login_error6"));
        return;
      }
      if (errorCode.equalsIgnoreCase("USS-0111"))
      {
        thread.activity.showErrorMessage(ResourceUtil.getResourceId(thread.activity, "string", "lenovouser_login_error8"));
        return;
      }
      if (errorCode.equalsIgnoreCase("USS-0105"))
      {
        thread.activity.showErrorMessage(ResourceUtil.getResourceId(thread.activity, "string", "lenovouser_login_error3"));
        return;
      }
      if (errorCode.equalsIgnoreCase("USS-0110"))
      {
        thread.activity.showErrorMessage(ResourceUtil.getResourceId(thread.activity, "string", "lenovouser_onekey_imeiinvalid"));
        return;
      }
      if (errorCode.equalsIgnoreCase("USS-0999"))
      {
        // Cleared before finishing so the activity does not try another automatic login with the
        // same account.
        thread.activity.autoLoginEnabled = false;
        thread.activity.showErrorMessage(ResourceUtil.getResourceId(thread.activity, "string", "psauthen_text20"));
        // Unlike the other codes, this ends the activity, handing true and the code itself to
        // finishWithResult.
        thread.activity.finishWithResult(true, errorCode);
        return;
      }
      // Unlisted codes show no message here; the dialog state change is their only effect.
      thread.activity.updateDialogState(1);
    }
    catch (Exception localException)
    {
      // Any exception is logged under the login tag and swallowed, so it does not escape
      // runOnUiThread.
      Logger.debug("lenovoID_login", localException.toString());
    }
  }
}
