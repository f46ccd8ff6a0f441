/*
 * Handles the result of the mail verification code request for ActivationbyMailActivity. It
 * reports the code to the activity's verify listener and shows an error dialog or a network toast
 * for nonzero codes. It then clears the activity's mail task reference. Code 180 gets a dialog
 * whose button finishes the activity through ActivationFinishCallback.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.method.VerifyCodeTask;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class ActivationMailVerifyTask extends VerifyCodeTask
{
  public final ActivationbyMailActivity activity;

  public ActivationMailVerifyTask(ActivationbyMailActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }

  public void onPostExecute(Integer result)
  {
    Logger.info("ActivationbyMailActivity", "result:" + result);
    // The listener hears every result, including 0, before any error handling.
    if (ActivationbyMailActivity.getVerifyListener(this.activity) != null)
      ActivationbyMailActivity.getVerifyListener(this.activity).OnVerify(result + "");
    if (result.intValue() != 0)
    {
      int res = result.intValue();
      // A nonzero code gets a dialog only when a string resource named after it exists. For
      // example, 180 looks up com_lenovo_lsf_error_uss_0180, and a code with no such resource
      // falls back to the network error toast.
      if ((res != 0) && (UssDataHelper.getResourceIdRaw(this.activity.getBaseContext(), "string", "com_lenovo_lsf_error_uss_0" + res) > 0))
      {
        if (res == 180)
          DialogUtil.showDialog(this.activity, null, UssDataHelper.getResourceId(this.activity, "string", "error_uss_0" + res), null, -1, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_btn_ok"), true, new ActivationFinishCallback(this), false);
        else
          UssDataHelper.showDialog(this.activity, "error_uss_0" + res);
      }
      else
      {
        UssDataHelper.showNetworkErrorToast(this.activity);
      }
    }
    // Runs on every path, success included, so no finished task stays referenced by the activity.
    ActivationbyMailActivity.setMailTask(this.activity, null);
  }

  public void onPreExecute()
  {
    super.onPreExecute();
  }
}
