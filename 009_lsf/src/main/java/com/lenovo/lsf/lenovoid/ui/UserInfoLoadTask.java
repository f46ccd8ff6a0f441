/*
 * Loads the current account's details from the server with its stored ticket and fills the account
 * info screen with them. The ticket is read from secure storage when the task is built, the fetch
 * runs in doInBackground, and onPostExecute updates the rows and buttons. While the fetch runs the
 * deputy row is disabled, and the adjustQqRefCount and adjustSinaRefCount calls made with false
 * are undone with true afterwards. A USS-0120 reply logs the account out in the background, after
 * which the screen clears the session and closes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.network.UserInfo;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class UserInfoLoadTask extends AsyncTask {
    private String tgt;
    final AccountInfoActivity activity;

    UserInfoLoadTask(AccountInfoActivity paramAccountInfoActivity, byte paramByte) {
        this(paramAccountInfoActivity);
    }

    private UserInfoLoadTask(AccountInfoActivity paramAccountInfoActivity) {
        this.activity = paramAccountInfoActivity;
        AccountStore.getInstance();
        // Read on the constructing thread for the account name at that moment, so a later change
        // to curAccountName does not affect it.
        this.tgt = AccountStore.getSecureValue(this.activity, "TgtData", this.activity.curAccountName);
    }

    @Override
    protected final void onPreExecute() {
        this.activity.deputyRow.setEnabled(false);
        AccountInfoActivity.adjustQqRefCount(this.activity, false);
        AccountInfoActivity.adjustSinaRefCount(this.activity, false);
        this.activity.deputyRow.setValue(this.activity.getString(ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_getting")));
    }

    protected final void onPostExecute(Object paramObject) {
        UserInfo result = (UserInfo) paramObject;
        AccountInfoActivity.hideLoading(this.activity);
        // A finishing activity returns right after the loading view is hidden. The deputy row and
        // the counts adjusted in onPreExecute are then left as they are.
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.deputyRow.setEnabled(true);
        AccountInfoActivity.adjustQqRefCount(this.activity, true);
        AccountInfoActivity.adjustSinaRefCount(this.activity, true);
        if (result == null || result.getErrorCode() != null) {
            this.activity.activateButton.setVisibility(View.INVISIBLE);
            // This branch does not return. After finish is called, the deputy state is still
            // marked unchecked and the failure text is still set.
            if (result != null && "USS-0120".equals(result.getErrorCode())) {
                Toast.makeText(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_tgt_error"), Toast.LENGTH_SHORT).show();
                AccountInfoActivity.clearSession(this.activity);
                this.activity.finish();
            }
            this.activity.deputyChecked = false;
            this.activity.deputyRow.setValue(this.activity.getString(ResourceUtil.getResourceIdRaw(this.activity, "string", "com_lenovo_lsf_string_getting_failure")));
            return;
        }
        this.activity.bindAccountInfo = result;
        // The activate button shows only for an unverified account.
        if (result.isVerified()) {
            this.activity.activateButton.setVisibility(View.INVISIBLE);
        } else {
            this.activity.activateButton.setVisibility(View.VISIBLE);
        }
        this.activity.deputyChecked = true;
        // With a non-empty deputy account, the activity switches curAccountName to the returned
        // account name. It then shows that name in the password row, the name view and the title.
        if (result.getDeputyInfo() != null && !TextUtils.isEmpty(result.getDeputyInfo().getDeputyAccount())) {
            this.activity.curAccountName = result.getAccountName();
            this.activity.passwordRow.setValue(this.activity.curAccountName);
            this.activity.accountNameView.setText(this.activity.curAccountName);
            this.activity.updateTitle();
            this.activity.deputyRow.setValue(result.getDeputyInfo().getDeputyAccount());
        } else {
            this.activity.deputyRow.setHint(this.activity.getStringRes("deputy_unset"));
        }
    }

    protected final Object doInBackground(Object[] paramArrayOfObject) {
        UserInfo userInfo = ServerApi.getUserInfoByTgt(this.activity.getBaseContext(), this.activity.curAccountName, this.tgt);
        if (userInfo != null && "USS-0120".equals(userInfo.getErrorCode())) {
            Logger.log("AccountInfoActivity", "userinfo USS-0120 logout");
            NormalSingleUserAuthHelper.logout(this.activity, this.activity.curAccountName, false);
        }
        return userInfo;
    }
}
