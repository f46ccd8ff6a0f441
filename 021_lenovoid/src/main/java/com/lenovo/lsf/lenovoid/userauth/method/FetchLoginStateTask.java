/*
 * Runs in the background to reload the float window controller's center entry list and fetch an ST
 * string, then, back on the UI thread, stores that string as the controller's token and rebuilds
 * the toolbar. The worker writes the controller's shared infoList directly, so hasAccounts and
 * getUrl see it change while the task runs. A failure at either step leaves the previous token in
 * place.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.AccountApi;
import com.lenovo.lsf.lenovoid.toolbar.ToolBarManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class FetchLoginStateTask extends AsyncTask {
    private String st;
    final FloatWindowController manager;

    FetchLoginStateTask(FloatWindowController manager) {
        this.manager = manager;
    }

    protected Boolean fetchInBackground(String... unused) {
        LogUtil.d("get GetLoggedStTask started");
        if ("games.example" != null) {
            // Emptied first so entries from an earlier run are not kept alongside the freshly
            // loaded ones.
            this.manager.infoList.clear();
            if (AccountApi.loadCenterEntries(this.manager.context, "games.example", this.manager.packageName, this.manager.infoList)) {
                String stData = UserAuthManager.getInstance().getStData(this.manager.context, "games.example", true, null, null);
                if (stData != null) {
                    this.st = stData;
                    return true;
                }
            }
        }
        return false;
    }

    protected void onLoginStateFetched(Boolean result) {
        // Only a successful fetch replaces the token; on false nothing changes.
        if (result && this.st != null) {
            this.manager.token = this.st;
            try {
                if (FloatWindowController.getInstance().hasAccounts()) {
                    // Dismissing before showing makes the toolbar redraw with the new entries; any
                    // exception here is swallowed.
                    ToolBarManager.getInstance(this.manager.context).dismiss();
                    ToolBarManager.getInstance(this.manager.context).show();
                }
            } catch (Exception e) {
            }
        }
    }

    protected void onPostExecute(Object x0) {
        onLoginStateFetched((Boolean) x0);
    }

    /**
     * Raw AsyncTask entry point that forwards to fetchInBackground; the arguments are never read.
     */
    protected Object doInBackground(Object[] x0) {
        return fetchInBackground((String[]) x0);
    }
}
