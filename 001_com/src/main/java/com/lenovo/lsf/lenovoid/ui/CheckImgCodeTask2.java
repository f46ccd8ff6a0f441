/*
 * Requests a verification code for the account being bound and reacts to the server's integer
 * result. onPreExecute fetches the cached TgtData for the current account name. doInBackground
 * sends it with the current account, the fixed values 12 and "+86", and the token value and secret
 * the activity holds. A 0 result switches the screen to SMS-code entry. 140 and 160 go to the
 * image-code dialog, and for 160 an AccountBindingCallback2 is attached that can feed new tokens
 * back and rerun the check.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class CheckImgCodeTask2 extends AsyncTask<String, Integer, Integer> {

    public final AccountBindingRegistActivity activity;

    public String tgt;

    public CheckImgCodeTask2(AccountBindingRegistActivity accountBindingRegistActivity) {
        activity = accountBindingRegistActivity;
    }

    @Override
    public void onPreExecute() {
        // Read on the UI thread before the request, so doInBackground works from a fixed value.
        tgt =
                DataCache.getInstance().getUserData(activity, "TgtData",
                        AccountBindingRegistActivity.getCurAccountName(activity));
    }

    @Override
    public Integer doInBackground(String... s) {
        return Integer.valueOf(LenovoIdServerApi.getVerifyCode(activity,
                AccountBindingRegistActivity.getCurrentAccount(activity), 12,
                "+86", tgt,
                AccountBindingRegistActivity.getTokenValue(activity),
                AccountBindingRegistActivity.getTokenSecret(activity)));
    }

    @Override
    public void onPostExecute(Integer integer) {
        // Cleared on every outcome, so the activity no longer holds this finished task.
        AccountBindingRegistActivity.setCheckTask(activity, null);
        Logger.debug("AccountBindingRegistActivity", (new StringBuilder()).append("checkImgCode result:")
                .append(integer).toString());
        if (integer.intValue() == 0) {
            ((CountDownTimer) AccountBindingRegistActivity.getCountDownTimer(activity)).start();
            // Tokens from the image dialog are used once; success clears them so a later request
            // starts without them.
            AccountBindingRegistActivity.setTokenValue(activity, null);
            AccountBindingRegistActivity.setTokenSecret(activity, null);
            AccountBindingRegistActivity.getImgDialogUtils(activity).dismissDialog();
            AccountBindingRegistActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
            // The "@" in the string template is replaced with the country code followed by the
            // account. For example, code "+86" and account "123" give "+86123".
            AccountBindingRegistActivity.getSubtitleView(activity).setText(
                    ((String) activity.getString(
                            UssDataHelper.getResourceId(activity, "string", "string_phone_sms_code"))).replace(
                            "@",
                            (new StringBuilder()).append(Utility.getCountryCode())
                                    .append(AccountBindingRegistActivity.getCurrentAccount(activity))
                                    .toString()));
            AccountBindingRegistActivity.setSmsMode(activity, true);
            AccountBindingRegistActivity.getVerificationView(activity).requestEditeFocus();
        } else if (integer.intValue() == 140) {
            AccountBindingRegistActivity.getImgDialogUtils(activity).showRegisterError(integer.intValue());
        } else if (integer.intValue() == 160) {
            AccountBindingRegistActivity.getImgDialogUtils(activity).showDialog();
            AccountBindingRegistActivity.getImgDialogUtils(activity).setListener(
                    new AccountBindingCallback2(this));
        } else {
            // Any other code is shown as the raw number in a short toast.
            Toast.makeText(activity,
                    (new StringBuilder()).append("").append(integer).toString(), Toast.LENGTH_SHORT).show();
        }
    }

}
