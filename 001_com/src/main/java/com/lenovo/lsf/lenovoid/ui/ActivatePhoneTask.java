/*
 * Verifies a phone number against the account server on a background thread while a non-cancelable
 * progress dialog is shown. The caller passes the number and a code, and the number also keys the
 * cached TgtData sent as lpsutgt. The result is an integer status: the server's code, or a local
 * negative value when the cached data is missing or the request throws. On completion the
 * activity's task reference is cleared, any verify listener gets the status as text, and the
 * status selects a success toast and finish, a wrong-captcha dialog or a network-error toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class ActivatePhoneTask extends AsyncTask<String, Integer, Integer> {

    public final ActivationbyPhoneActivity owner;

    public ActivatePhoneTask(ActivationbyPhoneActivity context) {
        owner = context;
    }

    @Override
    public void onPreExecute() {
        ActivationbyPhoneActivity context = owner;
        Dialog dialog = ActivationbyPhoneActivity.getProgressDialog(context);
        String s = owner.getString(UssDataHelper.getResourceId(owner, "string", "activing"));
        // The user can't dismiss the dialog while the request runs; onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        View layout = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
                UssDataHelper.getResourceId(context, "layout", "full_alert_dialog_doing"), null);
        TextView textView = (TextView) layout.findViewById(UssDataHelper
                .getResourceId(context, "id", "iv_progress_dialog_tips"));
        // Guarded so that a layout without the tips view still shows, just without the text.
        if (textView != null)
            textView.setText(s);
        dialog.setContentView(layout);
    }

    @Override
    public Integer doInBackground(String... s) {
        Integer result;
        String s1;
        String s2;
        HttpResponse httpresponse;
        // s[0] is the phone number and s[1] the code. If no TgtData is cached for that number, no
        // request is sent.
        s1 = DataCache.getInstance().getUserData(owner, "TgtData", s[0]);
        if (s1 == null) {
            result = Integer.valueOf(-202);
            return result;
        }
        s2 = DeviceInfo2.getUserAgent(owner);
        String s3 = DeviceInfo2.getLocale(owner);
        // Names and values alternate: source, lang, lpsutgt, c and msisdn, each followed by its
        // value.
        String as[] = new String[10];
        as[0] = "source";
        as[1] = s2;
        as[2] = "lang";
        as[3] = s3;
        as[4] = "lpsutgt";
        as[5] = s1;
        as[6] = "c";
        as[7] = s[1];
        as[8] = "msisdn";
        as[9] = s[0];
        String s4 = UssDataHelper.getUssUrl(owner);
        try {
            httpresponse = LenovoIdServerApi.sendRequest(owner, HttpMethod.POST, s4, "accounts/1.2/v/verifymsisdn",
                    as, null);
        } catch (ApiException e) {
            result = Integer.valueOf(-203);
            Logger.error("LenovoIdServerApi", "activePhone", e);
            return result;
        }
        result = Integer.valueOf(LenovoIdServerApi.statusCodeToInt(httpresponse));
        return result;
    }

    @Override
    public void onPostExecute(final Integer result) {
        ActivationbyPhoneActivity.getProgressDialog(owner).dismiss();
        Logger.verbose("ActivationbyPhoneActivity", (new StringBuilder()).append("result_activePhone:")
                .append(result).toString());
        ActivationbyPhoneActivity.setVerifyTask(owner, null);

        if (ActivationbyPhoneActivity.getVerifyListener(owner) != null) {
            ActivationbyPhoneActivity.getVerifyListener(owner).OnVerify((new StringBuilder()).append(result).append("").toString());
        }

        // Local statuses fall to default. For example, -203 reaches the listener as "-203" and the
        // user sees the network-error toast.
        switch (result.intValue()) {
            case 0:
                UssDataHelper.showToastByKey(owner, "activing_success");
                ((AccountAuthenticatorActivity) owner).finish();
                break;
            case 181:
                UssDataHelper.showDialog(owner, "string_wrong_captcha");
                break;
            default:
                UssDataHelper.showNetworkErrorToast(owner);
        }
    }
}
