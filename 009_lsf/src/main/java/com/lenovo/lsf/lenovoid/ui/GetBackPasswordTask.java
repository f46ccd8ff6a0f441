/*
 * Sends a password change for SetPasswordActivity off the main thread and maps the server's
 * integer reply to a UI outcome. onPreExecute shows a progress dialog. doInBackground calls
 * ServerApi.modifyPassword with the activity's currentAccount, tgt and password, operation value 3
 * and "+86". onPostExecute dismisses the dialog and calls access$400, then calls access$500 on
 * code 0 or passes an error string id to access$600.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class GetBackPasswordTask extends AsyncTask
{
  final SetPasswordActivity activity;

  private GetBackPasswordTask(SetPasswordActivity paramSetPasswordActivity)
  {
    this.activity = paramSetPasswordActivity;
  }

  GetBackPasswordTask(SetPasswordActivity paramSetPasswordActivity, byte paramByte)
  {
    this(paramSetPasswordActivity);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The activity's fields are read on the worker thread, so they need to be set before execute
    // is called.
    return ServerApi.modifyPassword(this.activity, this.activity.currentAccount, 3, this.activity.tgt, this.activity.password, "+86");
  }

  protected final void onPostExecute(Object paramObject)
  {
    // The unboxing expects modifyPassword to return a non-null Integer.
    Integer localInteger = (Integer)paramObject;
    ProgressDialogUtil.dismissProgress();
    SetPasswordActivity.access$400(this.activity);
    switch (localInteger.intValue())
    {
    default:
      SetPasswordActivity.access$600(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_get_back_password_failed"));
      return;
    case 0:
      SetPasswordActivity.access$500(this.activity);
      return;
    case 103:
      SetPasswordActivity.access$600(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_no_account"));
      return;
    case 101:
      SetPasswordActivity.access$600(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_wrong_password"));
      return;
    case 111:
      SetPasswordActivity.access$600(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_invalid_account"));
      return;
    case 135:
      SetPasswordActivity.access$600(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
      return;
    // Every other listed case returns early and unknown codes return through default, so 151 is
    // the only code that reaches the repeated-request message below.
    case 151:
    }
    SetPasswordActivity.access$600(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_repeated_request_failed"));
  }

  protected final void onPreExecute()
  {
    ProgressDialogUtil.showProgress(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_modifying_password"));
  }
}
