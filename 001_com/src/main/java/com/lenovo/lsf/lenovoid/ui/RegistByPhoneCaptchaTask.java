/*
 * Sends an SMS code for phone registration in the background and applies the result to
 * RegistByPhoneActivitySecondStep. onPreExecute opens a loading dialog, and onPostExecute closes
 * it, turns the ErrorInfo message into a numeric code and picks a branch. Success starts the
 * countdown and switches to SMS-code entry. Code 160 opens the image dialog with
 * RegistPhoneCallback, code 140 shows an error, and any other code shows a network toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ErrorInfo;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.Locale;

public class RegistByPhoneCaptchaTask extends AsyncTask<String, Integer, ErrorInfo>
{
  /**
   * Set in onPostExecute; it stays 0 when the message does not start with "uss".
   */
  public int resultCode;
  public final RegistByPhoneActivitySecondStep step;

  public RegistByPhoneCaptchaTask(RegistByPhoneActivitySecondStep step)
  {
    this.step = step;
  }

  public void onPreExecute()
  {
    RegistByPhoneActivitySecondStep.updateLoadingDialog(this.step, 0, "string_sending_captch");
  }

  public void onPostExecute(ErrorInfo info)
  {
    // The task reference and loading dialog are cleared before the result is read.
    RegistByPhoneActivitySecondStep.setLoginTask(this.step, null);
    RegistByPhoneActivitySecondStep.updateLoadingDialog(this.step, 1, "close");
    String msg = info.getMessage();
    // Example: "USS-0160" becomes "uss_0160", its first three letters match, substring(4) gives
    // "0160", and resultCode becomes 160.
    String key = msg.toLowerCase(Locale.US).replace("-", "_");
    Logger.debug("RegistByPhoneActivity", msg);
    // error keys start with "uss"; the number after the separator is the result code
    if ((key != null) && (key.substring(0, 3).equalsIgnoreCase("USS")))
      this.resultCode = Integer.valueOf(key.substring(4)).intValue();
    else
      this.resultCode = 0;
    Logger.debug("RegistByPhoneActivity", "ret--" + this.resultCode);
    switch (this.resultCode)
    {
    case 0:
      // Success clears the saved account and password that doInBackground passed to sendSmsCode,
      // so a later send goes without them.
      this.step.savedAccount = null;
      this.step.savedPassword = null;
      if (RegistByPhoneActivitySecondStep.getImgDialogUtils(this.step) != null)
        RegistByPhoneActivitySecondStep.getImgDialogUtils(this.step).dismissDialog();
      RegistByPhoneActivitySecondStep.getPhoneCodeText(this.step).setVisibility(View.VISIBLE);
      RegistByPhoneActivitySecondStep.getVoiceCodeText(this.step).setVisibility(View.INVISIBLE);
      RegistByPhoneActivitySecondStep.getCountDownTimer(this.step).start();
      RegistByPhoneActivitySecondStep.getImgDialogUtils(this.step).dismissDialog();
      // Every "@" in the string_phone_sms_code text is replaced by the country code followed
      // directly by the current account. This step is skipped when there is no current account.
      if (RegistByPhoneActivitySecondStep.getCurrentAccount(this.step) != null)
        RegistByPhoneActivitySecondStep.getSubtitleText(this.step).setText(this.step.getString(UssDataHelper.getResourceId(this.step, "string", "string_phone_sms_code")).replace("@", Utility.getCountryCode() + RegistByPhoneActivitySecondStep.getCurrentAccount(this.step)));
      // Marks the screen as being in SMS-code mode, then moves focus to the code input.
      RegistByPhoneActivitySecondStep.setSmsCodeMode(this.step, true);
      RegistByPhoneActivitySecondStep.getVerifyCodeView(this.step).requestEditeFocus();
      break;
    case 140:
      RegistByPhoneActivitySecondStep.getImgDialogUtils(this.step).showRegisterError(this.resultCode);
      break;
    case 160:
      // The dialog is shown first, then given a RegistPhoneCallback built on this task.
      RegistByPhoneActivitySecondStep.getImgDialogUtils(this.step).showDialog();
      RegistByPhoneActivitySecondStep.getImgDialogUtils(this.step).setListener(new RegistPhoneCallback(this));
      break;
    default:
      UssDataHelper.showNetworkErrorToast(this.step);
    }
  }

  /**
   * The account comes from the first execute argument; the step's saved account and password go
   * along with it.
   */
  public ErrorInfo doInBackground(String[] input)
  {
    Context context = this.step.getBaseContext();
    String account = input[0];

    return LenovoIdServerApi.sendSmsCode(context, account, this.step.savedAccount, this.step.savedPassword);
  }
}
