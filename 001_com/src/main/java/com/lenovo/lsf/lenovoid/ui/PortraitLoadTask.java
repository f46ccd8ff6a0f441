/*
 * Loads the account portrait for AccountInfoActivity in the background and shows it as an 80dp
 * circular drawable. The background step gets a service ticket for the cached user and queries the
 * server's image info. It then either reuses the locally saved bitmap when the stored version
 * equals getTtl(), or downloads from the returned address, caps the size at 200×200, saves the
 * image with the new version and notifies any registered photo listener. onPostExecute clears the
 * activity's task reference and skips display when nothing loaded or the activity is finishing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.model.TicketData;
import com.lenovo.lsf.lenovoid.ui.widget.CircleAvatarDrawable;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class PortraitLoadTask extends AsyncTask<Void, Void, Bitmap> {

    public final AccountInfoActivity activity;

    public PortraitLoadTask(AccountInfoActivity accountInfoActivity) {
        this.activity = accountInfoActivity;
    }

    @Override
    public void onPreExecute() {
    }

    public void onPostExecute(Bitmap result) {
        AccountInfoActivity.setLoadPortraitTask(this.activity, (PortraitLoadTask) null);
        if (result != null && !this.activity.isFinishing()) {
            AccountInfoActivity.getLogoView(this.activity).setImageDrawable(new CircleAvatarDrawable(result, Utility.dip2px(this.activity, 80.0f)));
        }
    }

    public Bitmap doInBackground(Void... voids) {
        Bitmap result = null;
        STInfo stInfo = LoginFlow.getStWithCachedUser(this.activity, "account-realm.example", true);
        TicketData onlineProtraitVerQuery = LenovoIdServerApi.getImageInfo(this.activity, "account-realm.example", stInfo.getSt());
        // The load path runs only when getValue() is empty; otherwise result stays null and
        // nothing is shown.
        if (TextUtils.isEmpty(onlineProtraitVerQuery.getValue())) {
            AccountInfoActivity accountInfoActivity;
            // Reuse the cached portrait when the server version matches the stored one.
            if (AccountInfoActivity.getPreferencesHelper(this.activity).getSecureString(this.activity, "protrait_version", "").equalsIgnoreCase(onlineProtraitVerQuery.getTtl())) {
                accountInfoActivity = this.activity;
                result = Utility.loadBitmap(accountInfoActivity, AccountInfoActivity.getCurrentAccount(accountInfoActivity));
                if (result != null) {
                    return result;
                }
            }
            // Reached when the versions differ or no cached bitmap was found; an empty address
            // leaves result null.
            String url = onlineProtraitVerQuery.getUserId();
            if (!TextUtils.isEmpty(url)) {
                result = Utility.downloadBitmap(url);
                if (result != null) {
                    Bitmap resizeResult = result;
                    // A side over 200 scales the image to exactly 200×200 without keeping the
                    // aspect ratio. For example 400×300 becomes 200×200, while 150×200 is kept as
                    // is.
                    if (!(resizeResult.getWidth() <= 200 && resizeResult.getHeight() <= 200)) {
                        resizeResult = Bitmap.createScaledBitmap(result, 200, 200, true);
                    }
                    accountInfoActivity = this.activity;
                    // The bitmap is saved before the version is stored, so the stored version only
                    // changes after a save attempt for the current account.
                    Utility.saveBitmap(accountInfoActivity, resizeResult, AccountInfoActivity.getCurrentAccount(accountInfoActivity));
                    AccountInfoActivity.getPreferencesHelper(this.activity).putSecureString(this.activity, "protrait_version", onlineProtraitVerQuery.getTtl());
                    // This call happens inside doInBackground, so the listener runs on the worker
                    // thread, not the UI thread.
                    if (LoginCallbacks.getInstance().photoListener != null) {
                        LoginCallbacks.getInstance().photoListener.onPhotoChanged(new CircleAvatarDrawable(resizeResult, Utility.dip2px(this.activity, 80.0f)));
                    }
                }
            }
        }
        return result;
    }
}
