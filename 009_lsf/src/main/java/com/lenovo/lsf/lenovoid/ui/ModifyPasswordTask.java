/*
 * Logs the user in with SetPasswordActivity's currentAccount, password and realm on a background
 * thread through NormalSingleUserAuthHelper.login, passing false as the fourth argument. A
 * progress dialog covers the call. Afterwards access$800 runs. A false nErrorCode on the returned
 * AuthResult shows a login-success toast and calls onLoginSuccess; otherwise the onekey error
 * string goes to access$600.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.network.AuthResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class ModifyPasswordTask extends AsyncTask
{
  final SetPasswordActivity activity;

  private ModifyPasswordTask(SetPasswordActivity paramSetPasswordActivity)
  {
    this.activity = paramSetPasswordActivity;
  }

  ModifyPasswordTask(SetPasswordActivity paramSetPasswordActivity, byte paramByte)
  {
    this(paramSetPasswordActivity);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return NormalSingleUserAuthHelper.login(this.activity, this.activity.currentAccount, this.activity.password, false, this.activity.realm);
  }

  protected final void onPostExecute(Object paramObject)
  {
    AuthResult localAuthResult = (AuthResult)paramObject;
    // The dialog is dismissed before branching, so neither outcome leaves it on screen.
    ProgressDialogUtil.dismissProgress();
    SetPasswordActivity.access$800(this.activity);
    if (!localAuthResult.nErrorCode)
    {
      Toast.makeText(this.activity, this.activity.getString(ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_login_success")), Toast.LENGTH_SHORT).show();
      this.activity.onLoginSuccess();
      return;
    }
    SetPasswordActivity.access$600(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_lenovouser_onekey_error_titlt"));
  }

  protected final void onPreExecute()
  {
    ProgressDialogUtil.showProgress(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_modifying_password"));
  }
}
