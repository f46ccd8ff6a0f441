/*
 * Requests a verification code while changing the account name, and moves to the third step on
 * success. onPreExecute loads the cached "TgtData" value for the current account into phoneNumber.
 * doInBackground stores the first execute argument and calls getVerifyCode with the new account
 * name, that value and the activity's savedFirst and savedSecond. onPostExecute clears the task
 * reference and the progress dialog, then handles the result code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class UpdateAccountCaptchaTask extends AsyncTask
{
  public String captchaCode;
  public String phoneNumber;
  /**
   * activityRef and activity hold the same object. The background call uses activityRef and the UI
   * steps use activity.
   */
  public final UpdateAccountNameActivityStepSecond activityRef;
  public final UpdateAccountNameActivityStepSecond activity;

  public UpdateAccountCaptchaTask(UpdateAccountNameActivityStepSecond activity)
  {
    this.activity = activity;
    this.activityRef = activity;
  }

  public Object doInBackground(Object[] params)
  {
    // params must be a String[] with at least one entry. The first entry is kept for
    // onPostExecute.
    this.captchaCode = ((String[])params)[0];
    return LenovoIdServerApi.getVerifyCode(this.activityRef, UpdateAccountNameActivityStepSecond.getNewAccountName(this.activityRef), 4, "+86", this.phoneNumber, this.activityRef.savedFirst, this.activityRef.savedSecond);
  }

  public void onPostExecute(Object result)
  {
    Integer code = (Integer)result;
    UpdateAccountNameActivityStepSecond.setCheckTask(this.activity, null);
    // A failed dismiss is only logged, so the dialog reference is still cleared and the result
    // below is still handled.
    try
    {
      UpdateAccountNameActivityStepSecond.getProgressDialog(this.activity).dismiss();
    }
    catch (Exception e)
    {
      Logger.debug("UpdateAccountNameActivityStepSecond", e.toString());
    }
    UpdateAccountNameActivityStepSecond.setProgressDialog(this.activity, null);
    if (code.intValue() == 0)
    {
      // savedFirst and savedSecond are cleared only on success. Other codes keep them for a retry.
      this.activity.savedFirst = null;
      this.activity.savedSecond = null;
      UpdateAccountNameActivityStepSecond.getImgDialogUtils(this.activity).dismissDialog();
      // Before moving on, the activity's new account name is replaced with captchaCode, the first
      // execute argument.
      UpdateAccountNameActivityStepSecond.setNewAccountName(this.activity, this.captchaCode);
      UpdateAccountNameActivityStepSecond.navigateToStepThird(this.activity);
    }
    else if (code.intValue() == 160)
    {
      // 160 shows the image dialog and attaches an UpdateAccountNameCallback bound to this task.
      UpdateAccountNameActivityStepSecond.getImgDialogUtils(this.activity).showDialog();
      UpdateAccountNameActivityStepSecond.getImgDialogUtils(this.activity).setListener(new UpdateAccountNameCallback(this));
    }
    else if (code.intValue() == 140)
    {
      // 140 is passed through unchanged to showRegisterError.
      UpdateAccountNameActivityStepSecond.getImgDialogUtils(this.activity).showRegisterError(code.intValue());
    }
    else
    {
      // Any other code shows the generic failure dialog.
      UssDataHelper.showDialog(this.activity, "string_failed_get_captcha");
    }
  }

  @Override
  public void onPreExecute()
  {
    // Read on the UI thread before the request and sent as the fifth argument to getVerifyCode.
    this.phoneNumber = DataCache.getInstance().getUserData(this.activity, "TgtData", UpdateAccountNameActivityStepSecond.getCurrentAccount(this.activity));
  }
}
