/*
 * Requests a verification code for the activity's phoneNumber in the background through
 * ServerApi.getVerifyCode, with value 5, "+86" and the activity's tgt. On the main thread it then
 * dismisses the progress dialog, calls access$900 and maps the reply. Code 0 opens
 * SetSafemailOrBindPhoneNumConfirmActivity for result with request code 5, 135 shows the
 * invalid-parameter toast, and every other code shows the failed-captcha toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class PhoneCaptchaRequestTask extends AsyncTask
{
  final SetSafemailOrBindPhoneNumActivity activity;

  private PhoneCaptchaRequestTask(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumActivity;
  }

  PhoneCaptchaRequestTask(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity, byte paramByte)
  {
    this(paramSetSafemailOrBindPhoneNumActivity);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return ServerApi.getVerifyCode(this.activity, this.activity.phoneNumber, 5, "+86", this.activity.tgt);
  }

  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    ProgressDialogUtil.dismissProgress();
    SetSafemailOrBindPhoneNumActivity.access$900(this.activity);
    switch (localInteger.intValue())
    {
    default:
      this.activity.showToast(ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
      return;
    case 0:
      // The phone number travels under the subAccount key, the same key
      // SubAccountCaptchaRequestTask fills with an email, so both flows set the same extra.
      Intent localIntent = new Intent(this.activity, SetSafemailOrBindPhoneNumConfirmActivity.class);
      localIntent.putExtra("currentAccount", this.activity.currentAccount);
      localIntent.putExtra("subAccount", this.activity.phoneNumber);
      this.activity.startActivityForResult(localIntent, 5);
      return;
    case 135:
    }
    this.activity.showToast(ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
  }
}
