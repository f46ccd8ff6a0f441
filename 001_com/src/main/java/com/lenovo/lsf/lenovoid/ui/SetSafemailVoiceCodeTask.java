/*
 * Requests a voice code for the phone on SetSafemailOrBindPhoneNumConfirmActivity, using the
 * image-captcha text and token passed to execute. Unlike the SMS tasks, success here is code 1,
 * not 0. Code 1 starts the countdown and switches to voice-code entry, while 0 shows
 * avatartoo_often in the dialog. Code 20020 shows the dialog's 140 error, and any other code shows
 * string_voice_code_fail_msg.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class SetSafemailVoiceCodeTask extends AsyncTask<String, Void, Integer>
{
  public final SetSafemailOrBindPhoneNumConfirmActivity activity;

  public SetSafemailVoiceCodeTask(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    this.activity = activity;
  }

  public void onPostExecute(Integer ret)
  {
    SetSafemailOrBindPhoneNumConfirmActivity.setBindTask(this.activity, null);
    Logger.debug("SetSafemailOrBindPhoneNumConfirmActivity", "voicecode:" + ret);
    // ret is unboxed to an int for the switch.
    switch (ret)
    {
    // Success fills the subtitle from string_phone_voice_code with the country code and
    // sub-account, and passes false to setSmsVerifyCode.
    case 1:
      SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).dismissDialog();
      SetSafemailOrBindPhoneNumConfirmActivity.getCountDownTimer(this.activity).start();
      SetSafemailOrBindPhoneNumConfirmActivity.getVoiceCode(this.activity).setVisibility(View.INVISIBLE);
      SetSafemailOrBindPhoneNumConfirmActivity.getSubTitle(this.activity).setText(this.activity.getString(UssDataHelper.getResourceId(this.activity, "string", "string_phone_voice_code")).replace("@", Utility.getCountryCode() + SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(this.activity)));
      SetSafemailOrBindPhoneNumConfirmActivity.setSmsVerifyCode(this.activity, false);
      SetSafemailOrBindPhoneNumConfirmActivity.getVerificationView(this.activity).requestEditeFocus();
      break;
    case 0:
      SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).dismissDialog();
      // The dialog is dismissed, switched to mode 2 with a message key, and then shown again with
      // that message.
      SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).setDialogMode(2, "avatartoo_often");
      SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).showDialog();
      break;
    case 20020:
      // Reuses the dialog's error display for code 140.
      SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).showRegisterError(140);
      break;
    default:
      SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).dismissDialog();
      SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).setDialogMode(2, "string_voice_code_fail_msg");
      SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).showDialog();
    }
  }

  public Integer doInBackground(String[] params)
  {
    // params must hold at least two values: the image code text first, then its token.
    String imgCodeText = params[0];
    String imgToken = params[1];
    return Integer.valueOf(LenovoIdServerApi.getVoiceCode(this.activity, SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(this.activity), imgCodeText, imgToken, 5));
  }

  /**
   * Nothing is prepared, so no loading view opens for this task.
   */
  public void onPreExecute()
  {
  }
}
