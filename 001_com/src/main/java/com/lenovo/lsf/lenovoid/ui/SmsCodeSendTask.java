/*
 * Requests an SMS code for login or registration and switches PsLoginPhoneCodeActivity to code
 * entry once the code is sent. onPreExecute stores the trimmed account without its country code in
 * currentAccount. doInBackground posts that account with the device id, the locale, and the
 * activity's spareText and spareTextTwo as "t" and "code". onPostExecute parses the reply as JSON
 * and acts on its status field. The task reads and writes many activity fields directly, and it
 * clears loginTask when done.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class SmsCodeSendTask extends AsyncTask<String, Integer, String> {

    public final PsLoginPhoneCodeActivity activity;

    public SmsCodeSendTask(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(String... strings) {
        Context context = activity.getBaseContext();
        // currentAccount was set by onPreExecute on the UI thread before this runs.
        String mobile = activity.currentAccount;

        // These two values are sent as "t" and "code" and are cleared after a successful send.
        String rid = activity.spareText;
        String captcha = activity.spareTextTwo;

        String lang = DeviceInfo2.getLocale(context);
        String deviceid = DeviceInfo2.getUuid(context);
        String result;
        try {
            HttpResponse response = LenovoIdServerApi.sendRequestWithRetry(
                    context,
                    HttpMethod.POST,
                    UssDataHelper.getUssUrl(context),
                    "accounts1.2/1.4/sendRegLoginClientCode",
                    new String[] {
                            "mobile",
                            mobile,
                            "realm",
                            "id_realm.example",
                            "deviceId",
                            deviceid,
                            "t",
                            rid,
                            "code",
                            captcha,
                            "lang",
                            lang ,
                    }, null);

            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                result = response.getBodyText();
            } else {
                // The error string also goes through JSON parsing in onPostExecute; text that is
                // not JSON lands in the JSONException branch.
                result = LenovoIdServerApi.errorToString(response);
            }
        } catch (ApiException e) {
            Logger.error("LenovoIdServerApi", "getStData",  e);
            // "USS-C0203" is not JSON, so a failed request ends in the JSONException branch and
            // shows the lenovouser_register_error6 dialog.
            result = "USS-C0203";
        }
        return result;
    }

    @Override
    public void onPreExecute() {
        final String account = activity.accountEdit.getText().toString().trim();
        activity.currentAccount = Utility.stripCountryCode(account);
    }

    @Override
    public void onPostExecute(String result) {
        final PsLoginPhoneCodeActivity activity = this.activity;

        // loginTask is cleared before any status handling, whatever the outcome.
        activity.loginTask = null;
        if (result != null) {
            try {
                JSONObject responseJSON = new JSONObject(result);
                // A reply without a status field, or with a non-numeric one, yields -1 and the
                // generic error dialog.
                int status = responseJSON.optInt("status", -1);

                switch (status) {
                    case -1:
                        UssDataHelper.showDialog(activity, "lenovouser_register_error6");
                        break;
                    // Status 1 means the code was sent. The captcha dialog closes, the captcha
                    // values are dropped, the countdown starts, and the account and password
                    // inputs give way to the verification view.
                    case 1:
                        Logger.debug("PsLoginPhoneCodeActivity",  "短息发出");
                        activity.imgDialogUtils.dismissDialog();

                        activity.spareText = null;
                        activity.spareTextTwo = null;

                        activity.countdownTimer.start();

                        activity.voiceCodeView.setVisibility(View.INVISIBLE);
                        activity.phoneCodeView.setVisibility(View.VISIBLE);

                        activity.titleView.setText(UssDataHelper.getResourceId(
                                activity,  "string",  "verifycode_common"));
                        activity.accountLayout.setVisibility(View.GONE);
                        activity.passwordLayout.setVisibility(View.GONE);
                        activity.loginButton.setVisibility(View.GONE);
                        activity.verificationView.setVisibility(View.VISIBLE);
                        activity.cooperationLayout.setVisibility(View.VISIBLE);
                        activity.smsTipsView.setVisibility(View.INVISIBLE);
                        String message_sms = activity.getString(UssDataHelper.getResourceId(activity,
                                "string",  "string_phone_sms_code"));
                        // The whole of getCountryCode() plus currentAccount replaces the @ in the
                        // message. With account 5550100 and template "Sent to @", the result is
                        // "Sent to " followed by the country code and 5550100.
                        activity.subtitleView.setText(message_sms.replace("@",
                                Utility.getCountryCode()+ activity.currentAccount));
                        // smsMode true records that the pending code came by SMS; VoiceCodeTask2
                        // sets it false.
                        activity.smsMode = true;
                        activity.verificationView.requestEditeFocus();
                        break;
                    case 110002:
                        // Status 110002 maps to register error 140, the same one VoiceCodeTask2
                        // uses for 20020.
                        activity.imgDialogUtils.showRegisterError(140);
                        break;
                    case 10001:
                        // the server asks for an image captcha before sending the SMS
                        activity.imgDialogUtils.refreshCaptcha();
                        activity.imgDialogUtils.showDialog();
                        // The new listener wraps this task.
                        activity.imgDialogUtils.setListener(new PhoneCodeCallback(this));
                        break;
                    case 10009:
                        // Status 10009 shows the error_phone_detail dialog.
                        UssDataHelper.showDialog(activity, "error_phone_detail");
                        break;
                    default:
                        Logger.debug("PsLoginPhoneCodeActivity",  "status:"+status);
                        UssDataHelper.showDialog(activity, "lenovouser_register_error6");
                        break;
                }
            } catch (JSONException e) {
                Logger.debug("PsLoginPhoneCodeActivity", "result:"+result);
                UssDataHelper.showDialog(activity,  "lenovouser_register_error6");
            }
        } else {
            // A null reply body gets the same generic dialog as an unknown status.
            UssDataHelper.showDialog(activity,  "lenovouser_register_error6");
        }
    }

}
