/*
 * Requests an SMS verification code for the real-name flow and updates the activity's screen with
 * the outcome. onPreExecute loads the cached "TgtData" value for the current account.
 * doInBackground sends the auth name, that value, and the activity's own tgt token and data.
 * onPostExecute clears the activity's task reference, then handles result 0, 140, 160 or any other
 * code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class RealnameSendCodeTask extends AsyncTask
{
  /**
   * Read on the UI thread before the background call and passed as the fifth argument to
   * getVerifyCode.
   */
  public String tgtData;
  public final RealnameAuthSecondActivity activity;

  public RealnameSendCodeTask(RealnameAuthSecondActivity activity)
  {
    this.activity = activity;
  }

  public Object doInBackground(Object[] params)
  {
    // Both the cached value and the activity's own tgt token and data (the last two arguments) go
    // into one request.
    return LenovoIdServerApi.getVerifyCode(this.activity, RealnameAuthSecondActivity.getAuthName(this.activity), 6, "+86", this.tgtData, RealnameAuthSecondActivity.getTgtToken(this.activity), RealnameAuthSecondActivity.getTgtData(this.activity));
  }

  public void onPostExecute(Object result)
  {
    Integer code = (Integer)result;
    RealnameAuthSecondActivity.setSendCodeTask(this.activity, null);
    // On success this starts the resend timer, dismisses the dialog, switches to SMS mode and
    // focuses the code input.
    if (code.intValue() == 0)
    {
      RealnameAuthSecondActivity.getSendCodeTimer(this.activity).start();
      // The activity's token and data are cleared only after a successful send. Other results
      // leave them set for the next attempt.
      RealnameAuthSecondActivity.setTgtToken(this.activity, null);
      RealnameAuthSecondActivity.setTgtData(this.activity, null);
      RealnameAuthSecondActivity.getDialogUtils(this.activity).dismissDialog();
      // INVISIBLE, so the hint keeps its layout space.
      RealnameAuthSecondActivity.getVoiceCodeButton(this.activity).setVisibility(View.INVISIBLE);
      // With no auth name the subtitle keeps its current text.
      if (RealnameAuthSecondActivity.getAuthName(this.activity) != null)
      {
        TextView subtitleView = RealnameAuthSecondActivity.getSubtitleView(this.activity);
        // "@" in the string resource is replaced by the country code followed by the auth name.
        // With "+1" and "5550100" it becomes "+15550100".
        subtitleView.setText(this.activity.getString(UssDataHelper.getResourceId(this.activity, "string", "string_phone_sms_code")).replace("@", new StringBuilder().append(Utility.getCountryCode()).append(RealnameAuthSecondActivity.getAuthName(this.activity)).toString()));
      }
      RealnameAuthSecondActivity.setSmsMode(this.activity, true);
      RealnameAuthSecondActivity.getVerifyView(this.activity).requestEditeFocus();
      return;
    }
    // 140 is passed straight to showRegisterError.
    if (code.intValue() == 140)
    {
      RealnameAuthSecondActivity.getDialogUtils(this.activity).showRegisterError(140);
      return;
    }
    if (code.intValue() == 160)
    {
      // The dialog is shown first and the listener is attached after it. RealnameAuthCallback3
      // gets this task.
      RealnameAuthSecondActivity.getDialogUtils(this.activity).showDialog();
      RealnameAuthSecondActivity.getDialogUtils(this.activity).setListener(new RealnameAuthCallback3(this));
      return;
    }
    // Any other result is shown as a raw number toast.
    Toast.makeText(this.activity, new StringBuilder().append("").append(code).toString(), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onPreExecute()
  {
    this.tgtData = DataCache.getInstance().getUserData(this.activity, "TgtData", RealnameAuthSecondActivity.getCurrentAccountName(this.activity));
  }
}
