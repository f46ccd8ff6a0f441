/*
 * Checks with ServerApi.isAccountCanUse whether the given username is available, behind a
 * sending-captcha progress dialog. After access$1500 runs, an available name continues with
 * access$1600 when isResend is set, or with access$1700 otherwise. A taken name dismisses the
 * dialog and shows the username-exists toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class UsernameCheckTask extends AsyncTask
{
  private String username;
  private boolean isResend;
  final SetSafemailOrBindPhoneNumActivity activity;

  public UsernameCheckTask(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity, String paramString, boolean paramBoolean)
  {
    this.activity = paramSetSafemailOrBindPhoneNumActivity;
    this.username = paramString;
    // isResend is fixed at construction and chooses which follow-up runs once the name is found to
    // be free.
    this.isResend = paramBoolean;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return ServerApi.isAccountCanUse(this.activity, this.username);
  }

  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    SetSafemailOrBindPhoneNumActivity.access$1500(this.activity);
    // The available branches return without dismissing the dialog opened in onPreExecute.
    if (localBoolean.booleanValue())
    {
      if (this.isResend)
      {
        SetSafemailOrBindPhoneNumActivity.access$1600(this.activity);
        return;
      }
      SetSafemailOrBindPhoneNumActivity.access$1700(this.activity);
      return;
    }
    ProgressDialogUtil.dismissProgress();
    this.activity.showToast(ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_username_has_exist"));
  }

  protected final void onPreExecute()
  {
    ProgressDialogUtil.showProgress(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_sending_captch"));
  }
}
