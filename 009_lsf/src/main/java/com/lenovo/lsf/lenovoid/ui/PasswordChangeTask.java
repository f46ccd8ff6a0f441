/*
 * Logs the current account in again with the password held in lastAccount, with a progress dialog
 * shown around the call. doInBackground passes curAccountName, that password and realm to login.
 * onPostExecute then dismisses the dialog and refreshes the account info before reporting the
 * outcome.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.AuthResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class PasswordChangeTask extends AsyncTask {
    final AccountInfoActivity activity;

    PasswordChangeTask(AccountInfoActivity paramAccountInfoActivity, byte paramByte) {
        this(paramAccountInfoActivity);
    }

    private PasswordChangeTask(AccountInfoActivity paramAccountInfoActivity) {
        this.activity = paramAccountInfoActivity;
    }

    @Override
    protected final void onPreExecute() {
        ProgressDialogUtil.showProgress(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_modifying_password"));
    }

    protected final void onPostExecute(Object paramObject) {
        AuthResult result = (AuthResult) paramObject;
        ProgressDialogUtil.dismissProgress();
        // The refresh runs before either outcome message, for success and failure alike.
        AccountInfoActivity.refreshAccountInfo(this.activity);
        // A successful result shows "string_login_success",
        // and failure shows the failure string and reopens the password dialog.
        if (result.success) {
            this.activity.showError("string_login_success");
        } else {
            this.activity.showError("string_login_failuer");
            this.activity.showPasswordDialog();
        }
    }

    protected final Object doInBackground(Object[] paramArrayOfObject) {
        return NormalSingleUserAuthHelper.login(this.activity, this.activity.curAccountName, this.activity.lastAccount, false, this.activity.realm);
    }
}
