/*
 * Unbinds bindAccountName from the current account on the server. onPreExecute reloads tgt from
 * AccountStore's secure TgtData entry for currentAccount and shows a progress dialog.
 * doInBackground passes the token with "+86" to ServerApi.unbindAccount. onPostExecute clears
 * pendingTask and dismisses the dialog, then finishes the activity on code 0 or shows the
 * bind-failure toast for any other code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class UnbindTask extends AsyncTask
{
  final SetSafemailOrBindPhoneNumActivity activity;

  private UnbindTask(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumActivity;
  }

  UnbindTask(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity, byte paramByte)
  {
    this(paramSetSafemailOrBindPhoneNumActivity);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return ServerApi.unbindAccount(this.activity, this.activity.tgt, this.activity.bindAccountName, "+86");
  }

  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    // Clearing pendingTask first lets UnbindCallbackListener start a new unbind after either
    // outcome.
    this.activity.pendingTask = null;
    ProgressDialogUtil.dismissProgress();
    if (localInteger.intValue() == 0)
    {
      this.activity.finish();
      return;
    }
    this.activity.showToast(ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_bind_failure"));
  }

  protected final void onPreExecute()
  {
    SetSafemailOrBindPhoneNumActivity localSetSafemailOrBindPhoneNumActivity = this.activity;
    AccountStore.getInstance();
    // The token is read on the main thread before doInBackground reads tgt, so the request uses
    // the freshly stored value.
    localSetSafemailOrBindPhoneNumActivity.tgt = AccountStore.getSecureValue(this.activity, "TgtData", this.activity.currentAccount);
    ProgressDialogUtil.showProgress(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_is_unbanding"));
  }
}
