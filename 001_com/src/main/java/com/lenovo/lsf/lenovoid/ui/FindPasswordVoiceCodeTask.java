/*
 * Requests a voice verification code for the find-password confirm screen in the background and
 * updates that screen with the outcome. doInBackground passes the current account, two execute
 * arguments and the fixed value 2 to LenovoIdServerApi.getVoiceCode. onPostExecute clears the
 * activity's voice-code task reference, then switches on the returned code to show a dialog, start
 * the resend timer or report failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class FindPasswordVoiceCodeTask extends AsyncTask<String, Void, Integer>{

    public final FindPasswordConfirmActivity activity;

    public FindPasswordVoiceCodeTask(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Integer doInBackground(String... params) {
        // At least two execute arguments are required; both are read without a length check.
        return LenovoIdServerApi.getVoiceCode(activity, FindPasswordConfirmActivity.getCurrentAccount(activity), params[0], params[1], 2);
    }

    @Override
    public void onPostExecute(Integer voiceCode) {
        final String LOG_TAG = "FindPasswordConfirmActivity";

        FindPasswordConfirmActivity.setVoiceCodeTask(activity, null);
        Logger.debug(LOG_TAG, "voicecode:"+voiceCode);

        switch(voiceCode){
            case 0:
                    // Only branch 1 checks the dialog for null; the other branches use it directly.
                    activity.mImgDialogUtils.dismissDialog();
                    activity.mImgDialogUtils.setDialogMode(2, "avatartoo_often");
                    activity.mImgDialogUtils.showDialog();
            break;
            case 1:
                    if (activity.mImgDialogUtils != null) {
                        activity.mImgDialogUtils.dismissDialog();
                    }
                    // On success the resend timer starts and the voice option is hidden. The
                    // resend text gets every '@' replaced by the country code plus the account, a
                    // step skipped when the account is null. SMS use is then switched off and the
                    // verify view takes focus.
                    FindPasswordConfirmActivity.getSendCodeTimer(activity).start();
                    FindPasswordConfirmActivity.getVoiceView(activity).setVisibility(View.INVISIBLE);
                    if (FindPasswordConfirmActivity.getCurrentAccount(activity) != null) {
                        activity.mResendView.setText(activity.getString(UssDataHelper.getResourceId(activity,"string","string_phone_voice_code")).replace("@", Utility.getCountryCode() + FindPasswordConfirmActivity.getCurrentAccount(activity)));
                    }
                    FindPasswordConfirmActivity.setUseSms(activity, false);
                    FindPasswordConfirmActivity.getVerifyView(activity).requestEditeFocus();
            break;

            // Server code 20020 is reported through the register-error dialog for code 140.
            case 20020:
                    activity.mImgDialogUtils.showRegisterError(140);
            break;
            default:
                    activity.mImgDialogUtils.dismissDialog();
                    activity.mImgDialogUtils.setDialogMode(2, "string_voice_code_fail_msg");
                    activity.mImgDialogUtils.showDialog();
            break;
        }
    }

}
