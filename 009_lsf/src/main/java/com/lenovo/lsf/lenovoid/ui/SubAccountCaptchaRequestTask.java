/*
 * Requests a verification code for the activity's email through ServerApi.getVerifyCode, with
 * value 5, "+86" and tgt, off the main thread. Afterwards access$1200 runs before the progress
 * dialog is dismissed, and the reply picks the outcome. Code 0 opens
 * SetSafemailOrBindPhoneNumConfirmActivity for result with request code 5, 135 shows the
 * invalid-parameter toast, and any other code shows the failed-captcha toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class SubAccountCaptchaRequestTask extends AsyncTask
{
  final SetSafemailOrBindPhoneNumActivity activity;

  private SubAccountCaptchaRequestTask(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumActivity;
  }

  SubAccountCaptchaRequestTask(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity, byte paramByte)
  {
    this(paramSetSafemailOrBindPhoneNumActivity);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return ServerApi.getVerifyCode(this.activity, this.activity.email, 5, "+86", this.activity.tgt);
  }

  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    SetSafemailOrBindPhoneNumActivity.access$1200(this.activity);
    ProgressDialogUtil.dismissProgress();
    switch (localInteger.intValue())
    {
    default:
      this.activity.showToast(ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
      return;
    case 0:
      Intent localIntent = new Intent(this.activity, SetSafemailOrBindPhoneNumConfirmActivity.class);
      localIntent.putExtra("currentAccount", this.activity.currentAccount);
      // The email goes under the same subAccount key that PhoneCaptchaRequestTask fills with a
      // phone number, so the confirm screen gets one extra in either flow.
      localIntent.putExtra("subAccount", this.activity.email);
      this.activity.startActivityForResult(localIntent, 5);
      return;
    case 135:
    }
    this.activity.showToast(ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
  }
}
