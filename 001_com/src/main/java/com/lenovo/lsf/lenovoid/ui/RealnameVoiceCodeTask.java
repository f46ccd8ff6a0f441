/*
 * Requests a voice verification code using two strings passed to execute, and updates the
 * real-name screen with the result. onPostExecute clears the activity's task reference. It treats
 * 1 as success, which switches the screen to voice mode, and maps 0, 20020 and other codes to
 * dialogs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class RealnameVoiceCodeTask extends AsyncTask
{
  public final RealnameAuthSecondActivity activity;

  public RealnameVoiceCodeTask(RealnameAuthSecondActivity activity)
  {
    this.activity = activity;
  }

  public Object doInBackground(Object[] params)
  {
    // The varargs array itself must be a String[] with at least two entries, for example
    // execute(new String[]{a, b}). An Object[] would fail this cast, and fewer entries would fail
    // the index.
    String[] captchaAnswers = (String[])params;
    return LenovoIdServerApi.getVoiceCode(this.activity, RealnameAuthSecondActivity.getAuthName(this.activity), captchaAnswers[0], captchaAnswers[1], 6);
  }

  public void onPostExecute(Object result)
  {
    Integer code = (Integer)result;
    RealnameAuthSecondActivity.setVoiceCodeTask(this.activity, null);
    switch (code.intValue())
    {
    // Success here is 1, not 0. The dialog is dismissed, the resend timer started and the voice
    // button hidden.
    case 1:
      RealnameAuthSecondActivity.getDialogUtils(this.activity).dismissDialog();
      RealnameAuthSecondActivity.getSendCodeTimer(this.activity).start();
      RealnameAuthSecondActivity.getVoiceCodeButton(this.activity).setVisibility(View.INVISIBLE);
      if (RealnameAuthSecondActivity.getAuthName(this.activity) != null)
      {
        TextView subtitleView = RealnameAuthSecondActivity.getSubtitleView(this.activity);
        subtitleView.setText(this.activity.getString(UssDataHelper.getResourceId(this.activity, "string", "string_phone_voice_code")).replace("@", new StringBuilder().append(Utility.getCountryCode()).append(RealnameAuthSecondActivity.getAuthName(this.activity)).toString()));
      }
      // False marks voice mode, the counterpart of setSmsMode(true) in the SMS code task.
      RealnameAuthSecondActivity.setSmsMode(this.activity, false);
      RealnameAuthSecondActivity.getVerifyView(this.activity).requestEditeFocus();
      return;
    // 0 replaces any open dialog with one in mode 2 that uses the "avatartoo_often" text key.
    case 0:
      RealnameAuthSecondActivity.getDialogUtils(this.activity).dismissDialog();
      RealnameAuthSecondActivity.getDialogUtils(this.activity).setDialogMode(2, "avatartoo_often");
      RealnameAuthSecondActivity.getDialogUtils(this.activity).showDialog();
      return;
    // 20020 shows the same register error as code 140 and does not dismiss the current dialog
    // first.
    case 20020:
      RealnameAuthSecondActivity.getDialogUtils(this.activity).showRegisterError(140);
      return;
    // Every other code replaces the dialog with the voice-code failure message in mode 2.
    default:
      RealnameAuthSecondActivity.getDialogUtils(this.activity).dismissDialog();
      RealnameAuthSecondActivity.getDialogUtils(this.activity).setDialogMode(2, "string_voice_code_fail_msg");
      RealnameAuthSecondActivity.getDialogUtils(this.activity).showDialog();
    }
  }

  @Override
  public void onPreExecute() {}
}
