/*
 * Asks the server whether the signed-in account has a safe question and updates the account info
 * screen to match. doInBackground fetches a service ticket for the cached user, posts it with the
 * realm, and reduces the reply to one status string; onPostExecute maps "1", "-1" and any other
 * value to view states and the hasSafeQuestion flag.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HasSafeQuestionTask extends AsyncTask<Void, Void, String> {

    public final AccountInfoActivity activity;

    public HasSafeQuestionTask(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(String s) {
        // Clears the activity's reference to this task first, even when the activity is finishing
        // and nothing else happens.
        AccountInfoActivity.setAccountNameTask(activity, null);
        // A finishing activity gets no view updates; a null result is skipped too, though
        // doInBackground as written never returns null.
        if (!activity.isFinishing() && s != null) {
            Logger.logInfo("AccountInfoActivity", "HasSafeQuestionTask:" + s);
            // "1": a safe question is set, "-1": none is set
            if (s.equals("1")) {
                activity.hasSafeQuestion = true;
                AccountInfoActivity.getGuardStateView(activity).setText(UssDataHelper.getResourceId(activity, "string", "info_modify"));
                AccountInfoActivity.getGuardHighlightView(activity).setVisibility(View.INVISIBLE);
            } else if (s.equals("-1")) {
                activity.hasSafeQuestion = false;
                AccountInfoActivity.getGuardHighlightView(activity).setVisibility(View.VISIBLE);
                AccountInfoActivity.getGuardStateView(activity).setText(UssDataHelper.getResourceId(activity, "string", "info_set"));
            } else {
                // Any other value, such as a server error code, "USS-C0203" or an empty status,
                // counts as failure: the flag is reset, the highlight shown and a network error
                // toast raised.
                activity.hasSafeQuestion = false;
                AccountInfoActivity.getGuardHighlightView(activity).setVisibility(View.VISIBLE);
                UssDataHelper.showNetworkErrorToast(activity);
            }
        }
    }

    @Override
    public String doInBackground(Void[] voids) {
        STInfo stInfo = LoginFlow.getStWithCachedUser(activity, "lenovoid_example.lenovo.com", true);
        AccountInfoActivity infoActivity = activity;
        // Request parameters as name, value pairs: the ticket under "lpsust" and the realm under
        // "realm".
        String[] requestParams = new String[]{"lpsust", stInfo.getSt(), "realm", "lenovoid_example.lenovo.com"};
        String ussUrl = UssDataHelper.getUssUrl(infoActivity);
        HttpResponse response;

        try {
            response = LenovoIdServerApi.sendRequestWithRetry(infoActivity, HttpMethod.POST, ussUrl, "user/authen/safe/hasSafeQuestion", requestParams, null);
        } catch (ApiException e) {
            // A thrown ApiException becomes the fixed code "USS-C0203".
            return "USS-C0203";
        }

        if (response.statusCode != 200) {
            // A non-200 reply returns the error code parsed from the response.
            return LenovoIdServerApi.parseErrorCode(response);
        } else {
            String body = response.getBodyText();
            Logger.logVerbose("LenovoIdServerApi", "rt = " + body);
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject json = new JSONObject(body);
                    // optString gives an empty string when "status" is absent, which onPostExecute
                    // handles as failure.
                    return json.optString("status");
                } catch (JSONException e) {
                }
            }

            // Reached when the body is empty or not valid JSON.
            return "USS-C0203";
        }
    }
}
