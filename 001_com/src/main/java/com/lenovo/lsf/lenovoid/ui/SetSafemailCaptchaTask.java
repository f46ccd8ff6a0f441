/*
 * Requests a verification code on SetSafemailOrBindPhoneNumConfirmActivity. doInBackground sends
 * the sub-account with the activity's TgtData, mToken and verifyToken. onPostExecute hides the
 * loading view, clears the task reference and switches on the code. Code 160 opens the image
 * dialog with SafemailConfirmCallback, 140 and 135 show errors, and 0 starts the countdown and
 * code entry. Any other code shows string_failed_get_captcha.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class SetSafemailCaptchaTask
  extends AsyncTask<Void, Void, Integer>
{
  public final SetSafemailOrBindPhoneNumConfirmActivity activity;

  public SetSafemailCaptchaTask(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    this.activity = activity;
  }

  public void onPostExecute(Integer ret)
  {
    CryptoUtils.dismissLoading();
    SetSafemailOrBindPhoneNumConfirmActivity.setLoadTask(this.activity, null);
    switch (ret.intValue())
    {
      case 160:
        SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).showDialog();
        SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).setListener(new SafemailConfirmCallback(this));
        break;
      case 140:
        SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).showRegisterError(140);
        break;
      case 135:
        UssDataHelper.showDialog(this.activity, "string_invalid_param_request");
        break;
      case 0:
        // Success drops mToken and verifyToken, so the next request is sent without them.
        this.activity.mToken = null;
        this.activity.verifyToken = null;
        SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).dismissDialog();
        SetSafemailOrBindPhoneNumConfirmActivity.getCountDownTimer(this.activity).start();
        SetSafemailOrBindPhoneNumConfirmActivity.getVoiceCode(this.activity).setVisibility(View.INVISIBLE);
        // A sub-account containing "@" gets verify_lenovo_email_tips with the address put in place
        // of "@". Any other sub-account gets string_phone_sms_code with the country code prefixed
        // to it.
        if (SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(this.activity).contains("@"))
          SetSafemailOrBindPhoneNumConfirmActivity.getSubTitle(this.activity).setText(this.activity.getString(UssDataHelper.getResourceId(this.activity, "string", "verify_lenovo_email_tips")).replace("@", SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(this.activity)));
        else
          SetSafemailOrBindPhoneNumConfirmActivity.getSubTitle(this.activity).setText(this.activity.getString(UssDataHelper.getResourceId(this.activity, "string", "string_phone_sms_code")).replace("@", Utility.getCountryCode() + SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(this.activity)));
        // Passes true here, while SetSafemailVoiceCodeTask passes false on its success path.
        SetSafemailOrBindPhoneNumConfirmActivity.setSmsVerifyCode(this.activity, true);
        SetSafemailOrBindPhoneNumConfirmActivity.getVerificationView(this.activity).requestEditeFocus();
        break;
      default:
        UssDataHelper.showDialog(this.activity, "string_failed_get_captcha");
    }
  }

  public Integer doInBackground(Void[] aVoid)
  {
    // Runs off the main thread, so the token fields read here are those set before execute.
    return Integer.valueOf(LenovoIdServerApi.getVerifyCode(this.activity, SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(this.activity), 5, "+86", SetSafemailOrBindPhoneNumConfirmActivity.getTgtData(this.activity), this.activity.mToken, this.activity.verifyToken));
  }
}
