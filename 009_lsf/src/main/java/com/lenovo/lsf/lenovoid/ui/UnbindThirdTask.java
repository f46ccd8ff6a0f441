/*
 * Sends the unbind request in the background and handles the result on the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

/**
 * Unbinds the third-party account off the UI thread. Arguments: the account's ticket, the
 * transaction id and the third party ("qqsns" or "sina"). On success the screen closes with
 * RESULT_OK; else the error is shown and it stays.
 */
final class UnbindThirdTask extends AsyncTask<String, Void, Integer> {
    private final BindThirdActivity activity;

    UnbindThirdTask(BindThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The order of params is ticket, transaction id, then third party, and
        // ServerApi.unbindThird takes them in that order.
        return ServerApi.unbindThird(activity, params[0], params[1], params[2]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // 0 is success.
        if (result == 0) {
            Toast.makeText(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "unbind_success")),
                    Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        // The error text is kept on the shared ErrorManager instance, so loadErrorMessage must run
        // before getErrorMessage reads it. Any other code is looked up as a string.
        ErrorManager.getInstance().loadErrorMessage(String.valueOf(result), activity);
        Toast.makeText(activity, ErrorManager.getInstance().getErrorMessage(), Toast.LENGTH_LONG).show();
    }
}
