/*
 * Fetches a captcha image for an ImgDialogUtils dialog in the background. Before the fetch it
 * gives the dialog a new random captcha id on the main thread. doInBackground loads the image for
 * that id through LenovoIdServerApi. Back on the main thread it clears the dialog's task
 * reference, then shows the image or, if none came back, a toast with an error string.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;

import java.util.UUID;

public class DrawableLoadTask extends AsyncTask<Void, Void, Drawable> {
    public final ImgDialogUtils dialogUtils;

    public DrawableLoadTask(ImgDialogUtils imgDialogUtils) {
        this.dialogUtils = imgDialogUtils;
    }

    /**
     * Runs on the main thread before doInBackground, so the id is already set when the fetch reads
     * it. A UUID without hyphens has 32 hex characters, of which the first 20 are kept.
     */
    @Override
    public void onPreExecute() {
        // 20-character random captcha id
        ImgDialogUtils.setCaptchaId(this.dialogUtils, UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20));
    }

    public Drawable doInBackground(Void... voidArr) {
        // A null result is treated as a failed fetch in onPostExecute.
        return LenovoIdServerApi.getCaptchaImage(ImgDialogUtils.getContext(this.dialogUtils), ImgDialogUtils.getCaptchaId(this.dialogUtils));
    }

    public void onPostExecute(Drawable drawable) {
        // The task reference is cleared whether or not the image arrived.
        ImgDialogUtils.setCaptchaTask(this.dialogUtils, null);
        if (drawable != null) {
            ImgDialogUtils.getCaptchaImage(this.dialogUtils).setImageDrawable(drawable);
            return;
        }
        ImgDialogUtils imgDialogUtils = this.dialogUtils;
        // The error text is looked up by name as a string resource at display time.
        ImgDialogUtils.showToast(imgDialogUtils, UssDataHelper.getResourceId(ImgDialogUtils.getContext(imgDialogUtils), "string", "lenovouser_register_error6"));
    }
}
