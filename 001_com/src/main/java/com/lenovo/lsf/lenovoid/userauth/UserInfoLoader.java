/*
 * Fetches alias, gender and avatar on its own thread. It obtains an ST through the manager and
 * asks for a refreshed one if the cached one is invalid. It then calls the UKI user-info API, and
 * on "USS-0540" it refreshes the ST and retries once. It then reads the image info and downloads
 * the avatar. Every path that returns calls listener.onResult once on this thread, with an error
 * code set on failure.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.model.TicketData;
import com.lenovo.lsf.lenovoid.model.UkiResult;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class UserInfoLoader extends Thread {
    public final Context context;
    public final String accountName;
    public final OnUkiInfoListener listener;
    public final LogoutManager manager;

    public UserInfoLoader(LogoutManager manager, Context context, String accountName, OnUkiInfoListener listener) {
        this.manager = manager;
        this.context = context;
        this.accountName = accountName;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Tries the cached ST first (refresh false), then forces one refresh only if it is not
        // valid.
        STInfo stInfo = manager.getStInfo(context, accountName, false, null, null);
        if (!stInfo.isStinfo()) {
            stInfo = manager.getStInfo(context, accountName, true, null, null);
        }
        String error;
        UkiInfo ukiInfo = new UkiInfo();
        // A still-invalid ST is reported as "USS-C1000" rather than with the ST's own error code.
        if (!stInfo.isStinfo()) {
            ukiInfo.setErrorcode("USS-C1000");
            listener.onResult(ukiInfo);
            return;
        }
        UkiResult userKeyInfo = LenovoIdServerApi.getUkiUserInfo(context, accountName,
                stInfo.getSt());
        error = userKeyInfo.getError();
        if (!TextUtils.isEmpty(error)) {
            // Only "USS-0540", in any case, earns a refreshed ST and a single retry; any other
            // error is reported as it is.
            if ("USS-0540".equalsIgnoreCase(error)) {
                stInfo = manager.getStInfo(context, accountName, true, null, null);
                if (!stInfo.isStinfo()) {
                    ukiInfo.setErrorcode("USS-C1000");
                    listener.onResult(ukiInfo);
                    return;
                }
                userKeyInfo = LenovoIdServerApi.getUkiUserInfo(context, accountName,
                        stInfo.getSt());
                error = userKeyInfo.getError();
                if (!TextUtils.isEmpty(error)) {
                    ukiInfo.setErrorcode(error);
                    listener.onResult(ukiInfo);
                    return;
                }
            } else {
                ukiInfo.setErrorcode(error);
                listener.onResult(ukiInfo);
                return;
            }
        }

        TicketData info = LenovoIdServerApi.getImageInfo(
                context, accountName, stInfo.getSt());
        // TicketData is reused here: getValue carries the error and getUserId carries the image
        // URL.
        error = info.getValue();
        if (!TextUtils.isEmpty(error)) {
            ukiInfo.setErrorcode(error);
            listener.onResult(ukiInfo);
            return;
        }

        // Alias comes from the UkiResult ticket field and gender from its user-id field.
        ukiInfo.setAlias(userKeyInfo.getTicket());
        ukiInfo.setGender(userKeyInfo.getUserId());
        Bitmap bitmap = null;
        String imageUrl = info.getUserId();
        // An empty URL skips the download. A failed download leaves the avatar unset, but the
        // result is still reported without an error code.
        if (!TextUtils.isEmpty(imageUrl)) {
            bitmap = Utility.downloadBitmap(info.getUserId());
        }
        if (bitmap != null) {
            ukiInfo.setAvatar(bitmap);
        }
        listener.onResult(ukiInfo);
    }
}
