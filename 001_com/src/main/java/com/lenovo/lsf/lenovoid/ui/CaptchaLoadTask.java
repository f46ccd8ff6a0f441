/*
 * Fetches a captcha image for the email registration screen off the main thread. onPreExecute
 * stores a fresh 20-character account id on the activity, doInBackground requests the image for
 * that same id, and onPostExecute clears the activity's task reference and either shows the image
 * or a failure toast. The id must be set before the background request reads it back through
 * getAccount.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;

import java.util.UUID;

public class CaptchaLoadTask extends AsyncTask<Void, Void, Drawable> {
    public final RegistByEmailActivity activity;

    public CaptchaLoadTask(RegistByEmailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // A UUID without its four dashes is 32 hex characters, and the first 20 of them are kept
        // as the id.
        RegistByEmailActivity
                .setAccount(this.activity, UUID.randomUUID().toString()
                        .replaceAll("-", "").substring(0, 20));
    }

    @Override
    public void onPostExecute(Drawable result) {
        // The reference is cleared before either outcome so the activity can start a new load
        // after success or failure.
        RegistByEmailActivity.setCaptchaTask(this.activity, null);
        if (result != null) {
            RegistByEmailActivity.getVerifyCodeImage(this.activity)
                    .setImageDrawable(result);
        } else {
            UssDataHelper.showToast(this.activity, "string_failed_get_imgcode");
        }
    }

    @Override
    public Drawable doInBackground(Void... args) {
        // Returns null on failure, which onPostExecute turns into the failure toast.
        return LenovoIdServerApi.getCaptchaImage(this.activity
                .getBaseContext(), RegistByEmailActivity
                .getAccount(this.activity));
    }

}
