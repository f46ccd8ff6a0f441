/*
 * Runs a third-party account binding off the main thread for AccountBindingRegistActivity and
 * turns the server reply into the activity's result or an error message. onPreExecute shows a
 * loading indicator and reads the cached TgtData for the current account on the UI thread, keeping
 * it in tgtData so doInBackground can pass it to the bind call. doInBackground binds, then fetches
 * st info and stores it in the activity, which onPostExecute reads back. onPostExecute clears the
 * activity's submit task and dismisses loading. It then either finishes the activity with
 * RESULT_OK and the username (plus st details when a request id is set), or keeps it open with a
 * message and focus on the verification input.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.Logger;

/**
 *   Binds the third-party account in the background and reports the result to AccountBindingRegistActivity.
 */
public class AccountBindingRegistTask extends AsyncTask<Void, Void, String> {
    /**
     * Set in onPreExecute and read in doInBackground; AsyncTask runs these in that order, so the
     * background thread sees the value set on the UI thread.
     */
    public String tgtData;
    public final AccountBindingRegistActivity activity;

    /**
     * The activity supplies account, password, app key and names through its static accessors and
     * receives the result.
     */
    public AccountBindingRegistTask(AccountBindingRegistActivity context) {
        activity = context;
    }


    @Override
    public void onPreExecute() {

        // The loading indicator started here is dismissed in onPostExecute whatever the outcome.
        CryptoUtils.showLoading(activity, UssDataHelper.getResourceId(activity, "string",
                "account_binding_progress_description"));
        // The cached token is keyed by "TgtData" and the activity's half name, and it is read
        // before the background work starts.
        tgtData = DataCache.getInstance().getUserData(activity, "TgtData",
                AccountBindingRegistActivity.getHalfName(activity));
    }

    @Override
    public String doInBackground(Void... v) {

        // The returned string is split on ':' in onPostExecute, and its first part decides success
        // or failure by whether it starts with "USS".
        String result = UserAuthHelper.bindThirdPartyAccount(activity, AccountBindingRegistActivity.getCurrentAccount(activity),
                AccountBindingRegistActivity.getPassword(activity), AccountBindingRegistActivity.getAppKey(activity),
                AccountBindingRegistActivity.getThirdPartyName(activity),
                tgtData, "lenovoid_example.lenovo.com", "unknow", AccountBindingRegistActivity.getHalfName(activity));

        // The st info is fetched and stored after binding, for the bound account, and onPostExecute
        // reads it back when a request id is present.
        AccountBindingRegistActivity.setStInfo(activity, LoginFlow.getStWithCachedUser(activity,
                "lenovoid_example.lenovo.com", false));
        return result;
    }


    @Override
    public void onPostExecute(String result) {
        // Clears the activity's reference to this task first, so a new submit can start whichever
        // branch follows.
        AccountBindingRegistActivity.setSubmitTask(activity, null);
        CryptoUtils.dismissLoading();
        // For example, "USS-0101:detail" gives data[0] "USS-0101"; a reply without ':' leaves the
        // whole string in data[0].
        String[] data = result.split(":");

        // Any first part not starting with "USS" (case ignored) counts as a successful bind;
        // substring needs data[0] to hold at least three characters.
        if (!data[0].substring(0, 3).equalsIgnoreCase("USS")) {
            // With a request id, the st info stored by doInBackground decides the result; without
            // one, only the username is returned.
            if (null != AccountBindingRegistActivity.getRequestId(activity)) {
                String st;
                // When isStinfo is false, the error code takes the place of st, so the checks
                // below treat both the same way.
                if (AccountBindingRegistActivity.getStInfo(activity).isStinfo()) {
                    st = AccountBindingRegistActivity.getStInfo(activity).getSt();
                } else {
                    st = AccountBindingRegistActivity.getStInfo(activity).getErrorCode();
                }
                // This code finishes with RESULT_OK and returns the username and the code itself
                // under "st". It adds no ttl and does not cache the username.
                if ("USS-0195".equalsIgnoreCase(st)) {
                    Intent res;
                    res = new Intent();
                    res.putExtra("username", AccountBindingRegistActivity.getCurrentAccount(activity));
                    res.putExtra("st", st);
                    activity.setResult(Activity.RESULT_OK, res);
                    activity.finish();
                    return;

                } else if (st.substring(0, 3).equalsIgnoreCase("USS")) {

                    ErrorManager error = ErrorManager.getInstance();
                    // Any other "USS" value is an error and the activity stays open; substring(5)
                    // drops the first five characters, so "USS-0100" gives the key "100" for the
                    // lookup.
                    String errorCode = error.getErrorString(activity, st.substring(5));

                    Toast.makeText(activity, errorCode,
                            Toast.LENGTH_SHORT).show();

                    // Refocuses the verification input so the user can correct it and submit
                    // again.
                    AccountBindingRegistActivity.getVerificationView(activity).requestEditeFocus();
                    return;
                } else {
                    // A real st counts as success: the username is cached under "UserName" and
                    // returned with the st and its ttl.
                    DataCache.getInstance().setCommenData(activity, "UserName",
                            AccountBindingRegistActivity.getCurrentAccount(activity));
                    Intent res;
                    res = new Intent();
                    res.putExtra("username", AccountBindingRegistActivity.getCurrentAccount(activity));
                    res.putExtra("st", st);
                    res.putExtra("ttl", AccountBindingRegistActivity.getStInfo(activity).getStTTL());
                    activity.setResult(Activity.RESULT_OK, res);
                    activity.finish();
                    return;
                }
            } else {
                // Without a request id the bind alone is success: cache the username, return it
                // with RESULT_OK and show a short toast.
                DataCache.getInstance().setCommenData(activity, "UserName",
                        AccountBindingRegistActivity.getCurrentAccount(activity));
                Intent res;
                res = new Intent();
                res.putExtra("username", AccountBindingRegistActivity.getCurrentAccount(activity));
                activity.setResult(Activity.RESULT_OK, res);
                Toast.makeText(activity, "success", Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }
        } else {
            // A first part starting with "USS" is a failure; the activity stays open and focus
            // returns to the verification input before a message is chosen.
            Logger.log("AccountBindingRegistActivity", "data :" + data[0]);
            AccountBindingRegistActivity.getVerificationView(activity).requestEditeFocus();

            // Each listed code maps to its own string resource, compared whole and
            // case-insensitively, except the USS-0191 branch below.
            if (data[0].equalsIgnoreCase("USS-0100")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string", "lenovouser_login_error7"));
            } else if (data[0].equalsIgnoreCase("USS-0101")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string", "lenovouser_login_error2"));
            } else if (data[0].equalsIgnoreCase("USS-0103")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string", "lenovouser_login_error1"));

            } else if (data[0].equalsIgnoreCase("USS-0151")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string", "lenovouser_login_error6"));

            } else if (data[0].equalsIgnoreCase("USS-0111")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string", "lenovouser_login_error8"));
            } else if (data[0].equalsIgnoreCase("USS-0105")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string", "lenovouser_login_error3"));
            } else if (data[0].equalsIgnoreCase("USS-0135")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string", "lenovouser_login_error10"));

            } else if (data[0].equalsIgnoreCase("USS-0110")) {
                // These two codes build a Toast directly from the resolved string instead of going
                // through the activity's showToast helper.
                Toast.makeText(activity, activity.getResources()
                                .getString(UssDataHelper.getResourceId(activity, "string",
                                        "lenovouser_onekey_imeiinvalid")),
                        Toast.LENGTH_SHORT).show();
            } else if (data[0].equalsIgnoreCase("USS-0999")) {
                Toast.makeText(activity, activity.getResources()
                                .getString(UssDataHelper.getResourceId(activity, "string",
                                        "psauthen_text20")),
                        Toast.LENGTH_SHORT).show();
            } else if (data[0].contains("USS-0191")) {
                // Matched with contains rather than equals, so a first part that merely includes
                // this code still selects the timeout message.
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string",
                                "account_link_third_accout_timeout"));

            } else if (data[0].equalsIgnoreCase("USS-0193")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string", "account_binding_error"));

            } else if (data[0].equalsIgnoreCase("USS-0194")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string",
                                "account_has_binding_antheor"));
            } else if (data[0].equalsIgnoreCase("USS-0195")) {
                // Here the code comes from the bind reply itself, so it shows a message instead of
                // finishing the way the st check above does.
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string",
                                "thirdaccount_has_binding_antheor_lenovoid"));
            } else if (data[0].equalsIgnoreCase("USS-0170")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string",
                                "lenovouser_register_error3"));
            } else if (data[0].equalsIgnoreCase("USS-0210")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string",
                                "lenovouser_login_error11"));
            } else if (data[0].equalsIgnoreCase("USS-0220")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string",
                                "lenovouser_login_error12"));
            } else if (data[0].equalsIgnoreCase("USS-0126")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string",
                                "error_hadbind"));
            } else if (data[0].equalsIgnoreCase("USS-0128")) {
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string",
                                "lenovouser_login_error23"));
            } else {
                // Any code not listed falls back to one generic message.
                AccountBindingRegistActivity.showToast(activity,
                        UssDataHelper.getResourceId(activity, "string",
                                "lenovouser_login_error20"));
            }
        }
    }
}
