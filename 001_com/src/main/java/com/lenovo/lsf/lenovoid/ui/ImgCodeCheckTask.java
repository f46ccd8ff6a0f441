/*
 * Requests a verification code for the second identity-check screen and updates that screen from
 * the result. onPreExecute reads the cached TGT for the current account on the UI thread.
 * doInBackground sends it with the account, verify code and sub user name to getVerifyCode.
 * onPostExecute clears the activity's task reference and acts on the Integer result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class ImgCodeCheckTask extends AsyncTask<String, Object, Object>
{
    /**
     * Set in onPreExecute and read in doInBackground, which AsyncTask runs afterwards.
     */
    public String tgt;
    public final IdAuthActivtySecond activity;

    public ImgCodeCheckTask(IdAuthActivtySecond activity)
    {
        this.activity = activity;
    }

    public void onPreExecute()
    {
        this.tgt = DataCache.getInstance().getUserData(this.activity, "TgtData", IdAuthActivtySecond.getCurrentAccount(this.activity));
    }

    public void onPostExecute(Object res)
    {
        IdAuthActivtySecond.setVoiceTask(this.activity, null);
        Logger.i("IdAuthActivtySecond", new StringBuilder().append("checkImgCode result:").append(res).toString());
        // On 0 the verify code and sub user name are cleared, the dialog closes, the countdown
        // starts and the voice code view is hidden.
        if (((Integer)res).intValue() == 0)
        {
            IdAuthActivtySecond.setVerifyCode(this.activity, null);
            IdAuthActivtySecond.setSubUname(this.activity, null);
            IdAuthActivtySecond.getDialogUtils(this.activity).dismissDialog();
            IdAuthActivtySecond.getCountDownTimer(this.activity).start();
            IdAuthActivtySecond.getVoiceCodeView(this.activity).setVisibility(View.INVISIBLE);
            // An account without @ is shown as a phone number with the country code prefixed, and
            // otherwise as an email. Either text replaces the @ in the chosen string resource; an
            // empty account leaves the subtitle unchanged.
            if (!TextUtils.isEmpty(IdAuthActivtySecond.getAccount(this.activity)))
                if (!IdAuthActivtySecond.getAccount(this.activity).contains("@"))
                    IdAuthActivtySecond.getSubtitleView(this.activity).setText(this
                                    .activity.getString(UssDataHelper.getResourceId(this.activity, "string", "string_phone_sms_code"))
                                    .replace("@", Utility.getCountryCode() + IdAuthActivtySecond.getAccount(this.activity)));
                else
                    IdAuthActivtySecond.getSubtitleView(this.activity).setText(this.activity.getString(
                                    UssDataHelper.getResourceId(this.activity, "string", "verify_lenovo_email_tips"))
                                    .replace("@", IdAuthActivtySecond.getAccount(this.activity)));
            // True after a text code; VoiceCodeTask3 sets it false after a voice code.
            IdAuthActivtySecond.setVoiceMode(this.activity, true);
            IdAuthActivtySecond.getVerificationView(this.activity).requestEditeFocus();
            return;
        }
        // 140 shows the registration error dialog, 160 reopens the image dialog with a callback
        // that wraps this task, and any other code shows a network error toast.
        if (((Integer)res).intValue() == 140)
            IdAuthActivtySecond.getDialogUtils(this.activity).showRegisterError(140);
        else if (((Integer)res).intValue() == 160)
        {
            IdAuthActivtySecond.getDialogUtils(this.activity).showDialog();
            IdAuthActivtySecond.getDialogUtils(this.activity).setListener(new IdAuthResultCallback(this));
            return;
        }
        else
            UssDataHelper.showNetworkErrorToast(this.activity);
    }

    public Object doInBackground(String[] params)
    {
        // The area code is sent as the literal +86, while the subtitle above uses
        // Utility.getCountryCode.
        return LenovoIdServerApi.getVerifyCode(this.activity, IdAuthActivtySecond.getAccount(this.activity), 12, "+86", this.tgt,
                IdAuthActivtySecond.getVerifyCode(this.activity), IdAuthActivtySecond.getSubUname(this.activity));
    }
}
