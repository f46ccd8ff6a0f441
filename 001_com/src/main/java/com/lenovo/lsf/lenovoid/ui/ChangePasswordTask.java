/*
 * Checks the current password on the change-password screen in the background. The typed password
 * is copied into the activity first, a service ticket for the cached user is fetched and sent with
 * it, and the result either opens the next step or shows a wrong-password toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

public class ChangePasswordTask extends AsyncTask<Void, Void, String> {

    public final ChangePasswordFirstActivity activity;

    public ChangePasswordTask(ChangePasswordFirstActivity changeActivity) {
        activity = changeActivity;
    }

    /**
     * The watcher argument is ignored; this delegates to the one-argument constructor.
     */
    public ChangePasswordTask(ChangePasswordFirstActivity changeActivity, ChangePasswordTextWatcher watcher) {
        this(changeActivity);
    }

    @Override
    public void onPreExecute() {
        CryptoUtils.showLoading(activity, UssDataHelper.getResourceIdRaw(activity, "string", "com_lenovo_lsf_realname_authing"));
        // The password is read here on the UI thread and stored in the activity, because
        // doInBackground reads it back through getPassword off the UI thread.
        ChangePasswordFirstActivity.setPassword(activity, ChangePasswordFirstActivity.getPasswordInput(activity).getText().toString());
    }

    @Override
    public void onPostExecute(String result) {
        CryptoUtils.dismissLoading();
        // Clears the activity's reference to this task before acting on the result.
        activity.changeTask = null;
        // A null result means the password check succeeded
        if (result == null) {
            activity.startChangePasswordComplete();
        } else {
            UssDataHelper.showToast(activity, "string_wrong_password");
        }
    }

    @Override
    public String doInBackground(Void[] params) {
        STInfo stInfo = LoginFlow.getStWithCachedUser(activity, "lenovoid_example.lenovo.com", true);
        // Without a valid ticket its error code is returned, and onPostExecute shows the
        // wrong-password toast for it too, since every non-null result takes that branch.
        return stInfo.isStinfo() ? LenovoIdServerApi.checkLogState(activity, ChangePasswordFirstActivity.getCurrentAccount(activity),
                ChangePasswordFirstActivity.getPassword(activity), "lenovoid_example.lenovo.com", stInfo.getSt()) : stInfo.getErrorCode();
    }

}
