/*
 * Requests a voice verification code for the second identity-check screen. doInBackground sends
 * the account, params[0] as code and params[1] as num to getVoiceCode. onPostExecute clears the
 * activity's check task reference and switches on the Integer result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class VoiceCodeTask3 extends AsyncTask<String, Void, Object>
{
    public final IdAuthActivtySecond activity;

    public VoiceCodeTask3(IdAuthActivtySecond activity)
    {
        this.activity = activity;
    }

    public void onPreExecute()
    {
    }

    public void onPostExecute(Object res)
    {
        IdAuthActivtySecond.setCheckTask(this.activity, null);
        Logger.d("IdAuthActivtySecond", "voicecode:" + res);
        switch (((Integer)res).intValue())
        {
        // 1 is the success case here. The dialog closes, the countdown starts, the voice code view
        // is hidden, and the subtitle shows the number with its country code. Voice mode is then
        // set false, the opposite of what ImgCodeCheckTask sets after a text code.
        case 1:
            IdAuthActivtySecond.getDialogUtils(this.activity).dismissDialog();
            IdAuthActivtySecond.getCountDownTimer(this.activity).start();
            IdAuthActivtySecond.getVoiceCodeView(this.activity).setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(IdAuthActivtySecond.getAccount(this.activity)))
                IdAuthActivtySecond.getSubtitleView(this.activity).setText(this
                        .activity.getString(UssDataHelper.getResourceId(this.activity, "string", "string_phone_voice_code"))
                        .replace("@", Utility.getCountryCode() + IdAuthActivtySecond.getAccount(this.activity)));
            IdAuthActivtySecond.setVoiceMode(this.activity, false);
            IdAuthActivtySecond.getVerificationView(this.activity).requestEditeFocus();
            break;
        // 20020 reuses the 140 registration error dialog.
        case 20020:
            IdAuthActivtySecond.getDialogUtils(this.activity).showRegisterError(140);
            break;
        // Unlike in the other tasks, 0 is not success here: it switches the dialog to mode 2 with
        // the avatartoo_often message. Any other code does the same with the voice code failure
        // message.
        case 0:
            IdAuthActivtySecond.getDialogUtils(this.activity).dismissDialog();
            IdAuthActivtySecond.getDialogUtils(this.activity).setDialogMode(2, "avatartoo_often");
            IdAuthActivtySecond.getDialogUtils(this.activity).showDialog();
            break;
        default:
            IdAuthActivtySecond.getDialogUtils(this.activity).dismissDialog();
            IdAuthActivtySecond.getDialogUtils(this.activity).setDialogMode(2, "string_voice_code_fail_msg");
            IdAuthActivtySecond.getDialogUtils(this.activity).showDialog();
        }
    }

    public Object doInBackground(String[] params)
    {
        String code = params[0];
        String num = params[1];
        Object res = LenovoIdServerApi.getVoiceCode(this.activity, IdAuthActivtySecond.getAccount(this.activity), code, num, 12);
        return res;
    }
}
