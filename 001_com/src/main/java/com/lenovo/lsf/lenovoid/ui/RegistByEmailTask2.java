/*
 * Logs in with the account, captcha and password from RegistByEmailThirdActivity and returns an ST
 * to the caller. onPreExecute saves the typed password and shows a progress message.
 * doInBackground calls loginByUsername; on failure it stores the error code and cancels, so
 * AsyncTask runs onCancelled instead of onPostExecute. On success it asks for an ST token when the
 * activity has a rid, falling back to one built from the user token. Without a rid it builds that
 * token directly and publishes progress to show the success message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.Locale;

public class RegistByEmailTask2 extends AsyncTask
{
  public final RegistByEmailThirdActivity activity;
  public String userToken;
  public String password;
  public String errorCode;
  public STInfo stInfo;

  public RegistByEmailTask2(RegistByEmailThirdActivity activity)
  {
    this.activity = activity;
  }

  public void onProgressUpdate(Object[] values)
  {
    RegistByEmailThirdActivity.showMessage(this.activity, 0, "string_regist_sucess_and_login_with_point");
  }

  public void onCancelled()
  {
    RegistByEmailThirdActivity.setRegisterTask(this.activity, null);
    RegistByEmailThirdActivity.showMessage(this.activity, 1, "colse");
    if (!TextUtils.isEmpty(this.errorCode)) {
      // The resource name comes from the code: "USS-0101" becomes "uss_0101" after the error
      // prefix. A lookup of 0 or less falls back to the network-exception string.
      String msgIdName = this.errorCode.replace("-", "_").toLowerCase(Locale.US);
      int msgId = UssDataHelper.getResourceIdRaw(this.activity.getBaseContext(), "string", 
        new StringBuilder().append("com_lenovo_lsf_error_").append(msgIdName).toString());
      if (msgId <= 0) {
        msgId = UssDataHelper.getResourceIdRaw(this.activity.getBaseContext(), "string", 
          "com_lenovo_lsf_error_net_exception");
      }
      // uss-0140 shows no dialog: the activity ends with result code 140 and the password under
      // "pwd".
      if ("uss-0140".equalsIgnoreCase(this.errorCode)) {
        Intent retData = new Intent();
        retData.putExtra("pwd", this.password);
        this.activity.setResult(140, retData);
        this.activity.finish();
      } else {
        UssDataHelper.showDialog(this.activity, msgId);
      }
    }
  }

  public void onPreExecute()
  {
    // Read on the UI thread so that doInBackground can log in with it and onCancelled can return
    // it.
    this.password = RegistByEmailThirdActivity.getPasswordInput(this.activity).getText().toString();
    RegistByEmailThirdActivity.showMessage(this.activity, 0, "string_is_registing");
  }

  public Object doInBackground(Object[] params)
  {
    LoginResult result = UserAuthHelper.loginByUsername(this.activity, RegistByEmailThirdActivity.getAccount(this.activity), 
      RegistByEmailThirdActivity.getCaptcha(this.activity), Utility.getCountryCode(), 
      null, this.password);
    if (result.errFlag)
    {
      Logger.info("RegistByEmailSetPasswordActivity", "regist: fail");
      this.errorCode = result.getMessage();
      // cancel(false) does not interrupt the thread; doInBackground still returns, but AsyncTask
      // then calls onCancelled instead of onPostExecute.
      cancel(false);
    } else {
      Logger.info("RegistByEmailSetPasswordActivity", "regist: success");
      this.userToken = result.getMessage();
      if (RegistByEmailThirdActivity.getRid(this.activity) != null) {
        String accountId = LoginFlow.getCachedUserId(this.activity);
        this.stInfo = LoginFlow.getStToken(this.activity, RegistByEmailThirdActivity.getRid(this.activity), accountId, null, true, 
          RegistByEmailThirdActivity.getAppPackageName(this.activity), null);
        // If the ST request fails, the user token from login is returned as the ST instead.
        if (!this.stInfo.isStinfo())
        {
          this.stInfo = UserAuthHelper2.buildStInfo(true, this.userToken, null);
        }
      } else {
        this.stInfo = UserAuthHelper2.buildStInfo(true, this.userToken, null);
        // Only this no-rid path triggers onProgressUpdate and its success message.
        publishProgress(new Boolean[] { Boolean.valueOf(true) });
      }
    }

    return this.stInfo;
  }

  public void onPostExecute(Object value)
  {
    STInfo stInfo = (STInfo)value;
    RegistByEmailThirdActivity.setRegisterTask(this.activity, null);
    RegistByEmailThirdActivity.showMessage(this.activity, 1, "colse");
    if (stInfo != null)
    {
      // The caller gets "ret" set to true, the ST or error code in "st", and its TTL.
      String st = stInfo.isStinfo() ? stInfo.getSt() : stInfo.getErrorCode();
      Intent retData = new Intent();
      retData.putExtra("ret", true);
      retData.putExtra("st", st);
      retData.putExtra("ttl", stInfo.getStTTL());
      this.activity.setResult(Activity.RESULT_OK, retData);
      this.activity.finish();
    } else {
      UssDataHelper.showDialog(this.activity, UssDataHelper.getResourceId(this.activity, "string", "string_login_failuer"));
    }
  }
}
