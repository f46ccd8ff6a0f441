/*
 * Reacts to the outcome of a result dialog on the account screen. Dismissing or failing only
 * closes the dialog. Success checks the network first and, if it is up, starts an
 * AccountInfoLogoutTask held in the activity's portrait-task slot.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class AccountInfoCallback implements ResultCallback {
    public final AccountInfoActivity activity;

    public AccountInfoCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        DialogUtil.dismissDialog();

    }

    @Override
    public void onFailure() {
        DialogUtil.dismissDialog();
    }

    @Override
    public void onSuccess() {
        boolean enable = UssDataHelper.isNetworkAvailable(this.activity);
        if (!enable) {
            UssDataHelper.showDialog(this.activity, "string_no_net_work");
            DialogUtil.dismissDialog();
        } else {
            DialogUtil.dismissDialog();
            // The null check stops a repeated success from starting a second task while one is
            // still stored. The slot is read back after being set, so the stored instance is the
            // one executed.
            if (AccountInfoActivity.getPortraitTask(this.activity) == null) {
                AccountInfoActivity.setPortraitTask(this.activity, new AccountInfoLogoutTask(this.activity));
                AccountInfoActivity.getPortraitTask(this.activity).execute(new Void[0]);
            }
        }
    }
}
