/*
 * Sends an SMS code for email registration in the background and maps the server reply to a screen
 * state. onPreExecute shows a sending message that onPostExecute closes. The request carries the
 * caller's first argument along with the activity's captcha and session tokens. The reply message
 * is parsed into the code field: 0 moves to code entry with a resend countdown, 140 and 160 use
 * the error dialog, and anything else shows a network-error toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ErrorInfo;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;

import java.util.Locale;

public class SendCaptchaTask extends AsyncTask<String, Integer, ErrorInfo> {

    public int code;

    public final RegistByEmailSecondActivity activity;

    public SendCaptchaTask(RegistByEmailSecondActivity registByEmailSecondActivity) {
        activity = registByEmailSecondActivity;
    }

    @Override
    public void onPreExecute() {
        RegistByEmailSecondActivity.showMessage(activity, 0, "string_sending_captch");
    }

    @Override
    public ErrorInfo doInBackground(String... s) {
        return LenovoIdServerApi.sendSmsCode(((AccountAuthenticatorActivity) (activity)).getBaseContext(), s[0],
                RegistByEmailSecondActivity.getCaptchaToken(activity), RegistByEmailSecondActivity
                .getSessionToken(activity));
    }

    @Override
    public void onPostExecute(ErrorInfo errorInfo) {
        RegistByEmailSecondActivity.setResendTask(activity, null);
        RegistByEmailSecondActivity.showMessage(activity, 1, "close");
        String message = errorInfo.getMessage();
        // Lowercasing and turning hyphens into underscores gives one form to match against; the
        // prefix test also ignores case.
        String message2 = message.toLowerCase(Locale.US).replace("-", "_");
        Logger.info("PsSendCommonVerificationCodeActivity", message);
        // Server error codes look like "USS-0140"; the numeric part follows the separator
        if (message2 != null && message2.substring(0, 3).equalsIgnoreCase("USS")) {
            // For "USS-0160" the text becomes "uss_0160", substring(4) is "0160" and code is 160.
            // A message without the prefix counts as 0 and takes the success path.
            code = Integer.valueOf(message2.substring(4)).intValue();
        } else {
            code = 0;
        }
        Logger.info("PsSendCommonVerificationCodeActivity", "ret--" + code);
        if (code == 0) {
            // Success uses up both tokens, so the next send starts without them.
            RegistByEmailSecondActivity.setCaptchaToken(activity, null);
            RegistByEmailSecondActivity.setSessionToken(activity, null);
            RegistByEmailSecondActivity.getResendCodeText(activity).setVisibility(View.VISIBLE);
            ((CountDownTimer) RegistByEmailSecondActivity.getResendTimer(activity)).start();
            activity.mErrorDialog.dismissDialog();
            RegistByEmailSecondActivity.getVoiceCodeText(activity).setVisibility(View.INVISIBLE);
            RegistByEmailSecondActivity.getVerifyCodeView(activity).requestEditeFocus();
        } else if (code == 140) {
            activity.mErrorDialog.showRegisterError(code);
        } else if (code == 160) {
            activity.mErrorDialog.showDialog();
            activity.mErrorDialog.setListener(new RegistByEmailCallback(this));
        } else {
            UssDataHelper.showNetworkErrorToast(activity);
        }
    }

}
