/*
 * Checks whether the entered phone number has an account before continuing. The number is read on
 * the UI thread in onPreExecute and looked up in doInBackground. The integer result drives
 * onPostExecute, which clears the activity's task reference and then either starts the
 * country-info query with the activity's pending value and code, or shows a toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class CaptchaSendTask2 extends AsyncTask<Void, Integer, Integer> {

    public String phoneNumber;

    public final IncludeAreaCodeActivity activity;

    public CaptchaSendTask2(IncludeAreaCodeActivity includeAreaCodeActivity) {
        activity = includeAreaCodeActivity;
    }

    @Override
    public void onPreExecute() {
        // Captured here because views are read on the UI thread; doInBackground uses only this
        // copy.
        phoneNumber =
                activity.phoneEditText.getText().toString().trim();
        CryptoUtils.showLoading(activity, UssDataHelper.getResourceId(activity, "string",
                "string_getting_captcha"));
    }

    @Override
    public Integer doInBackground(Void... avoid) {
        return Integer.valueOf(LenovoIdServerApi.isAccountExist(activity, phoneNumber));
    }

    @Override
    public void onPostExecute(Integer integer) {
        activity.phoneCheckTask = null;
        Logger.debug("IncludeAreaCodeActivity", (new StringBuilder()).append(integer).append("")
                .toString());
        CryptoUtils.dismissLoading();
        switch (integer.intValue()) {
            case 0:
                activity.startCountryInfoQuery(activity.pendingValue, activity.pendingCode);
                break;
            case 100:
                UssDataHelper.showToast(activity, "string_account_pattern_is_wrong");
                break;
            case 103:
                UssDataHelper.showToast(activity, "string_no_account");
                break;
            // Unknown codes reuse the same pattern message as 100.
            default:
                UssDataHelper.showToast(activity, "string_account_pattern_is_wrong");
        }
    }

}
