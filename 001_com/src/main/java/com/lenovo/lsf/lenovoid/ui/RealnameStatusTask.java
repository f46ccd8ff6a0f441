/*
 * Fetches the user's real-name status for AccountInfoActivity in the background, using a service
 * ticket for the cached user, then updates the real-name row on the UI thread. The server result
 * is split on underscores. A first field of -1 marks the activity as not done and shows the row. A
 * first field of 1 marks it done and either shows the finished text or hides the row.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class RealnameStatusTask extends AsyncTask<Void, Void, String> {

    public final AccountInfoActivity activity;

    public RealnameStatusTask(AccountInfoActivity accountInfoActivity) {
        this.activity = accountInfoActivity;
    }

    @Override
    public void onPreExecute() {
    }

    public void onPostExecute(String result) {
        // The task reference is cleared through setEmailTask before any check, so a finishing
        // activity or a null result still frees the slot.
        AccountInfoActivity.setEmailTask(this.activity, (RealnameStatusTask) null);
        if (!this.activity.isFinishing() && result != null) {
            Logger.info("AccountInfoActivity", result + "");
            // For example "1_x" splits into two parts and shows the finished text, while "1"
            // splits into one part and hides the row.
            String[] ret = result.split("_");
            if ("-1".equalsIgnoreCase(ret[0])) {
                this.activity.realNameDone = false;
                AccountInfoActivity.getRealNameLayout(this.activity).setVisibility(View.VISIBLE);
            } else if ("1".equalsIgnoreCase(ret[0])) {
                this.activity.realNameDone = true;
                // With extra data the row stays visible showing the finished text; without it the
                // row is hidden.
                if (ret.length > 1) {
                    AccountInfoActivity.getRealNameLayout(this.activity).setVisibility(View.VISIBLE);
                    AccountInfoActivity.getArrowView(this.activity).setVisibility(View.INVISIBLE);
                    AccountInfoActivity.getRealNameStateView(this.activity).setText(this.activity.getString(UssDataHelper.getResourceId(this.activity, "string", "realname_finish")));
                    return;
                }
                AccountInfoActivity.getRealNameLayout(this.activity).setVisibility(View.GONE);
            }
        }
    }

    public String doInBackground(Void... params) {
        STInfo stInfo = LoginFlow.getStWithCachedUser(this.activity, "account-realm.example", true);
        return LenovoIdServerApi.ifUserAuthenticated(this.activity, "account-realm.example", stInfo.getSt());
    }
}
