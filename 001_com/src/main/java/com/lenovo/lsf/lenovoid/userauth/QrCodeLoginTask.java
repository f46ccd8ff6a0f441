/*
 * Runs the server side of a QR-code login in the background, where a null result from
 * loginByQRCode means success. On the main thread, any error code is reported to the listener as a
 * failure. On success, the listener is stored in LoginCallbacks and WebLoginConfirmActivity is
 * started for a result, which comes back to the calling activity's onActivityResult with request
 * code 11.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.account.qrcode.ui.WebLoginConfirmActivity;
import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;

public final class QrCodeLoginTask extends AsyncTask<Void, Void, String> {
    public final Activity activity;
    public final String qrCode;
    public final String userName;
    public final OnAuthenListener listener;

    public QrCodeLoginTask(Activity activity, String qrCode, String userName, OnAuthenListener listener) {
        this.activity = activity;
        this.qrCode = qrCode;
        this.userName = userName;
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void... voids) {
        return LenovoIdServerApi.loginByQRCode(activity, qrCode, userName);
    }

    @Override
    public void onPostExecute(String errorCode) {
        // Every error reaches the listener with its own value, except that "USS-0233" matches
        // case-insensitively and is reported in that exact casing.
        if (errorCode != null) {
            if ("USS-C0202".equals(errorCode)) {
                listener.onFinished(false, "USS-C0202");
            } else if ("USS-0233".equalsIgnoreCase(errorCode)) {
                listener.onFinished(false, "USS-0233");
            } else {
                listener.onFinished(false, errorCode);
            }
        } else {
            // Stored before the confirm activity starts, so the listener is reachable through
            // LoginCallbacks once that screen is showing.
            LoginCallbacks.getInstance().authenListener = listener;
            Intent intent = new Intent(activity, WebLoginConfirmActivity.class);
            intent.putExtra("qrcode_value", qrCode);
            activity.startActivityForResult(intent, 11);
        }
    }
}
