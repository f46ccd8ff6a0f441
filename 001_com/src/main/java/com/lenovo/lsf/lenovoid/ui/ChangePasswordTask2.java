/*
 * Changes the account password in the background and, if that succeeds, logs in again with the new
 * password. onPreExecute reads the new password from the input field on the UI thread and shows
 * progress. doInBackground sends the activity's current password, the new one and the account.
 * onPostExecute dismisses progress, clears the activity's task reference and acts on the result
 * code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class ChangePasswordTask2 extends AsyncTask
{
  /**
   * Filled in onPreExecute on the UI thread, so doInBackground reads this copy instead of the text
   * view.
   */
  public String password;
  public final ChangePasswordCompleteActivity activity;

  public ChangePasswordTask2(ChangePasswordCompleteActivity activity)
  {
    this.activity = activity;
  }

  public Object doInBackground(Object[] params)
  {
    // The result code is returned unchanged. Only 0 goes on to the re-login; any other value skips
    // it.
    int i = LenovoIdServerApi.setPasswdInfo(this.activity, ChangePasswordCompleteActivity.getPassword(this.activity), this.password, ChangePasswordCompleteActivity.getAccount(this.activity));
    if (i == 0)
    {
      String account = ChangePasswordCompleteActivity.getAccount(this.activity);
      int j = 0;
      // The cached "Signintype" for the account picks the login kind. With no cached value j stays
      // 0, and a cached "2" gives j = 2. Integer.valueOf throws NumberFormatException on text that
      // is not a number.
      String signinType = DataCache.getInstance().getUserData(this.activity, "Signintype", account);
      if (signinType != null) {
        j = Integer.valueOf(signinType).intValue();
      }
      LoginResult loginResult = UserAuthHelper.loginWithPassword(this.activity, ChangePasswordCompleteActivity.getAccount(this.activity), this.password, j, false, null);
      // A failed re-login is only logged, and the task still returns 0 for the password change.
      if (loginResult.errFlag) {
        Logger.debug("ChangePasswordCompleteActivity", new StringBuilder().append("login error = ").append(loginResult.getMessage()).toString());
      }
    }
    return Integer.valueOf(i);
  }

  public void onPostExecute(Object result)
  {
    Integer code = (Integer)result;
    CryptoUtils.dismissLoading();
    ChangePasswordCompleteActivity.setSubmitTask(this.activity, null);
    switch (code.intValue())
    {
    // The activity's result is set to 4 before the toast and finish, so the caller sees that the
    // change completed.
    case 0:
      this.activity.setResult(4);
      Toast.makeText(this.activity, this.activity.getString(UssDataHelper.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_change_string_completed")), Toast.LENGTH_SHORT).show();
      this.activity.finish();
      return;
    // 101 gets its own dialog, and every other non-zero code gets the generic failure dialog.
    case 101:
      UssDataHelper.showDialog(this.activity, "com_lenovo_lsf_lenovouser_login_error2");
      return;
    default:
      UssDataHelper.showDialog(this.activity, "string_chang_password_failure");
    }
  }

  @Override
  public void onPreExecute()
  {
    this.password = ChangePasswordCompleteActivity.getPasswordInput(this.activity).getText().toString();
    CryptoUtils.showLoading(this.activity, UssDataHelper.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_modifying_password"));
  }
}
