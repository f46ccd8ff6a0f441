/*
 * Uploads a new profile picture in the background and applies the result on the UI thread.
 * onPreExecute shows a loading message. doInBackground gets a service token for the realm, encodes
 * the bitmap as base64 and posts it with the device id and type, recording either parsed image
 * info or an error code in a TicketData. onPostExecute clears the activity's task reference. It
 * then either shows an error toast and reloads the cached portrait, or passes the ticket to
 * AccountPhotoUpdater on a new thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.model.TicketData;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.Logger;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class PortraitUploadTask extends AsyncTask<Bitmap, Object, TicketData> {

    public final AccountInfoActivity activity;

    public PortraitUploadTask(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public TicketData doInBackground(Bitmap... params) {
        Logger.debug("AccountInfoActivity",  "setPortrait");
        TicketData ret  = null;
        // The token is fetched before the image is encoded, but its value is read only when
        // encoding produced data.
        STInfo stInfo = LoginFlow.getStWithCachedUser(activity, "id_realm.example", true);
        String imageData = AccountInfoActivity.bitmapToBase64(activity,  params[0]);

        // If bitmapToBase64 returns null, ret stays null and onPostExecute shows the generic
        // psauthen_error8 toast.
        if (imageData != null) {
            String sid = stInfo.getSt();
            ret = new TicketData();
            String deviceid = DeviceInfo2.getUuid(activity);
            // Without a device id no request is made, and the client-side code USS-C0201 is
            // recorded.
            if (deviceid == null) {
                ret.setValue("USS-C0201");
            } else {
                String t;
                String deviceidtype = DeviceInfo2.getDeviceConfigId(activity);
                try {
                    HashMap<String, String> headerExt = new HashMap<>();
                    headerExt.put("Content-Type", "application/x-www-form-urlencoded");

                    HttpResponse response = LenovoIdServerApi.sendRequestWithRetry(
                            activity, HttpMethod.POST,  UssDataHelper.getUssUrl(activity),
                            "uki/1.0/uploadjhtml",
                            new String[] {
                                    "deviceidtype",
                                    deviceidtype,
                                    "deviceid",
                                    deviceid,
                                    "lpsust",
                                    sid,
                                    "realm",
                                    "id_realm.example",
                                    "imagedata", imageData,
                            }, headerExt
                    );
                    // Only HTTP 200 goes to parseImageInfo. onPostExecute treats a ticket whose
                    // value is empty as success.
                    if (response.statusCode == HttpURLConnection.HTTP_OK) {
                        LenovoIdServerApi.parseImageInfo(response, ret);
                    } else {
                        t = LenovoIdServerApi.parseErrorCode(response);
                        // A non-200 reply with no parseable server code falls back to USS-C0200.
                        if (TextUtils.isEmpty(t)) {
                            t = "USS-C0200";
                        }
                        ret.setValue(t);
                    }
                } catch (ApiException e) {
                    // A failed request surfaces as ApiException and is recorded as USS-C0203.
                    t = "USS-C0203";
                    ret.setValue(t);
                } catch (ParseException e) {
                    // A ParseException is recorded as the same USS-C0200 used for an unreadable
                    // error reply.
                    t = "USS-C0200";
                    ret.setValue(t);
                }
            }
        }
        return ret;
    }

    @Override
    public void onPreExecute() {
        // The loading text is looked up by resource name through getResourceIdRaw.
        CryptoUtils.showLoading(activity,
                UssDataHelper.getResourceIdRaw(activity,
                        "string",  "com_lenovo_lsf_string_setting_uki_info"));
    }

    @Override
    public void onPostExecute(TicketData ticketData) {
        // The task reference is cleared even for a finishing activity; all UI work below is
        // skipped in that case.
        AccountInfoActivity.setPortraitTask(activity, null);
        if (!activity.isFinishing()) {
            CryptoUtils.dismissLoading();
            Logger.debug("AccountInfoActivity",  "save");

            if (ticketData == null) {
                String error_str = activity .getString(UssDataHelper.getResourceId(activity,
                        "string",  "psauthen_error8"));
                Toast.makeText(activity, error_str, Toast.LENGTH_SHORT).show();
                AccountInfoActivity.loadCachePortrait(activity);
            } else if (!TextUtils.isEmpty(ticketData.getValue())) {
                String photoError = ticketData.getValue();
                Logger.debug("AccountInfoActivity","photoError=" + photoError);

                // Dropping the five-character prefix turns "USS-C0203" into "C0203", the key
                // passed to ErrorManager.
                String code = photoError.substring(5);
                if (code != null) {
                    ErrorManager em = ErrorManager.getInstance();
                    String text = em
                            .getErrorString(activity, code);
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT)
                            .show();
                }
                AccountInfoActivity.loadCachePortrait(activity);
            } else {
                // On success the ticket and this task go to AccountPhotoUpdater on a separate
                // thread.
                new Thread(new AccountPhotoUpdater(this, ticketData)).start();
            }
        }
    }

}
