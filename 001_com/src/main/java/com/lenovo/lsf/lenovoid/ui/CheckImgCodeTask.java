/*
 * Requests a verification code for the current account on the identity check screen, sending the
 * typed image code with the cached TgtData. onPostExecute routes by result: 0 opens the next
 * screen, 160 reopens the captcha dialog with an IdAuthCallback that can retry, 140 shows a
 * register error, and anything else a network error toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class CheckImgCodeTask extends AsyncTask<String, Void, Integer> {

    /**
     * Read on the UI thread in onPreExecute so the background call can use it.
     */
    public String tgtData;
    /**
     * Kept so IdAuthCallback can resend the same image code through getImgCode.
     */
    public String imgCode;

    public final IdAuthActivty activity;

    public CheckImgCodeTask(IdAuthActivty authActivity) {
        activity = authActivity;
    }

    public CheckImgCodeTask(IdAuthActivty authActivity, UiPlaceholder placeholder) {
        this(authActivity);
    }

    public static String getImgCode(CheckImgCodeTask task) {
        return task.imgCode;
    }

    @Override
    public void onPreExecute() {
        tgtData = DataCache.getInstance().getUserData(activity, "TgtData", IdAuthActivty.getCurrentAccount(activity));
    }

    @Override
    public void onPostExecute(Integer result) {
        IdAuthActivty.setVerifyTask(activity, null);
        Logger.logDebug("IdAuthActivty", "checkImgCode result:" + result);
        // Success also clears the two values the captcha dialog may have filled in, so a later
        // request sends neither.
        if (result == 0) {
            IdAuthActivty.setPhoneOrMail(activity, null);
            IdAuthActivty.setSecondaryTarget(activity, null);
            IdAuthActivty.getDialogUtils(activity).dismissDialog();
            IdAuthActivty.startSecondActivity(activity);
        } else if(result == 140){
        	IdAuthActivty.getDialogUtils(activity).showRegisterError(140);
        }else if (result == 160) {
            IdAuthActivty.getDialogUtils(activity).refreshCaptcha();
            IdAuthActivty.getDialogUtils(activity).showDialog();
            IdAuthActivty.getDialogUtils(activity).setListener(new IdAuthCallback(this));
        } else {
            UssDataHelper.showNetworkErrorToast(activity);
        }
    }

    @Override
    public Integer doInBackground(String[] params) {
        // Stored before the request so a retry after result 160 can reuse it.
        imgCode = params[0];
        return LenovoIdServerApi.getVerifyCode(activity, params[0], 12, "+86", tgtData, IdAuthActivty.getPhoneOrMail(activity),
                IdAuthActivty.getSecondaryTarget(activity));
    }

}
