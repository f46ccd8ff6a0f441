/*
 * Runs the server query off the main thread in doInBackground. onPostExecute then maps the answer,
 * on the main thread, to one of three RealAuthConstants values and sends it to UserAuthManager's
 * static mCallback. The context comes from the manager held by this task.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.RealAuthConstants;

/**
 * The real-name check of UserAuthManager.checkRealAuth: asks the account service whether the
 * user of the token (first parameter) has registered a real name for the realm (second), and
 * tells the manager's listener in RealAuthConstants' terms.
 */
class RealAuthTask extends AsyncTask<String, Void, String> {
    private final UserAuthManager manager;

    RealAuthTask(UserAuthManager manager) {
        this.manager = manager;
    }

    /**
     * params[1], the realm, is passed before params[0], the token, so execute must be given the
     * token first.
     */
    @Override
    protected String doInBackground(String... params) {
        // "1_<mobile>" when done, "-1_" when not, else an error code
        return LenovoIdServerApi.ifUserAuthenticated(manager.mContext, params[1], params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Only the part before the first "_" decides: "1_138..." gives "1" and "-1_" gives "-1".
        // An error code with no "_" stays whole and falls to the error branch.
        String status = result.split("_")[0];
        if ("1".equals(status)) {
            UserAuthManager.mCallback.onFinished(true, RealAuthConstants.REAL_AUTH_SUCCESS_NOT_SURE);
        } else if ("-1".equals(status)) {
            UserAuthManager.mCallback.onFinished(false, RealAuthConstants.REAL_AUTH_FAIL_EMPTY_NAME);
        } else {
            UserAuthManager.mCallback.onFinished(false, RealAuthConstants.REAL_AUTH_FAIL_ERROR);
        }
    }
}
