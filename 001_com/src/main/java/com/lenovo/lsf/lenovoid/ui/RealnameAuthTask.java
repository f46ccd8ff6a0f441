/*
 * Requests a verification code for real-name authentication and routes the result on
 * RealnameAuthActivity. onPreExecute caches TgtData on the main thread, and doInBackground sends
 * it with the activity's token pair to getVerifyCode. onPostExecute dispatches on the returned
 * code. Code 160 opens the image dialog, whose RealnameAuthCallback stores new tokens and starts
 * another auth task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;

public class RealnameAuthTask
  extends AsyncTask<String, Void, Integer>
{
  /**
   * Set in onPreExecute and read in doInBackground; it is null before onPreExecute runs.
   */
  public String tgtData;
  public final RealnameAuthActivity activity;

  public RealnameAuthTask(RealnameAuthActivity activity)
  {
    this.activity = activity;
  }

  public void onPostExecute(Integer result)
  {
    // Cleared before any branch, whatever the result.
    RealnameAuthActivity.setAuthTask(this.activity, null);
    // Success clears the stored token pair, so a later request goes without them, and then moves
    // on to the second screen.
    if (result.intValue() == 0)
    {
      RealnameAuthActivity.getDialogUtils(this.activity).dismissDialog();
      RealnameAuthActivity.setTgtToken(this.activity, null);
      RealnameAuthActivity.setTgtData(this.activity, null);
      RealnameAuthActivity.startSecondActivity(this.activity);
    }
    else if (result.intValue() == 140)
    {
      // Code 140 shows an error through the dialog helper instead of opening the image dialog.
      RealnameAuthActivity.getDialogUtils(this.activity).showRegisterError(140);
    }
    else
    {
      if (result.intValue() == 160)
      {
        RealnameAuthActivity.getDialogUtils(this.activity).showDialog();
        RealnameAuthActivity.getDialogUtils(this.activity).setListener(new RealnameAuthCallback(this));
      }
      else
      {
        // Other failures are toasted as the raw code.
        Toast.makeText(this.activity, "" + result, Toast.LENGTH_SHORT).show();
      }
    }
  }

  public Integer doInBackground(String[] input)
  {
    // The TgtToken and TgtData pair read here is the one RealnameAuthCallback stored after the
    // image dialog, or null after onFinish or a success.
    return Integer.valueOf(LenovoIdServerApi.getVerifyCode(this.activity, RealnameAuthActivity.getAuthName(this.activity), 6, "+86", this.tgtData, RealnameAuthActivity.getTgtToken(this.activity), RealnameAuthActivity.getTgtData(this.activity)));
  }

  public void onPreExecute()
  {
    // Reads TgtData stored under the current account name.
    this.tgtData = DataCache.getInstance().getUserData(this.activity, "TgtData", RealnameAuthActivity.getCurrentAccountName(this.activity));
  }
}
