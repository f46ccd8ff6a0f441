/*
 * Fetches first and last name on its own thread. It gets an ST through the manager, refreshes once
 * if the ST is valid but empty, and then calls getUserKeyInfo. Each path that returns reports once
 * through listener.onResult.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.model.UkiResult;

public class UserNameLoader extends Thread {
    public final Context context;
    public final String accountName;
    public final OnUkiInfoListener listener;
    public final LogoutManager manager;

    public UserNameLoader(LogoutManager manager, Context context, String accountName, OnUkiInfoListener listener) {
        this.manager = manager;
        this.context = context;
        this.accountName = accountName;
        this.listener = listener;
    }

    @Override
    public void run() {
        UkiInfo ukiInfo = new UkiInfo();
        STInfo st = manager.getStInfo(context, accountName, false, null, null);
        // Unlike UserInfoLoader, an invalid first ST is reported at once with the ST's own error
        // code, without a refresh.
        if (!st.isStinfo()) {
            ukiInfo.setErrorcode(st.getErrorCode());
            listener.onResult(ukiInfo);
            return;
        }

        // A valid ST with an empty token string gets one forced refresh.
        if (TextUtils.isEmpty(st.getSt())) {
            st = manager.getStInfo(context, accountName, true, null, null);
        }

        if (!st.isStinfo()) {
            ukiInfo.setErrorcode(st.getErrorCode());
            listener.onResult(ukiInfo);
            return;
        }

        // Still empty after the refresh, so "USS-C0208" is reported.
        if (TextUtils.isEmpty(st.getSt())) {
            ukiInfo.setErrorcode("USS-C0208");
            listener.onResult(ukiInfo);
            return;
        }

        UkiResult userKeyInfo = LenovoIdServerApi.getUserKeyInfo(context, accountName, st.getSt());
        String error = userKeyInfo.getError();
        if (!TextUtils.isEmpty(error)) {
            ukiInfo.setErrorcode(error);
            listener.onResult(ukiInfo);
            return;
        }
        // First name comes from the account field and last name from the message field of the
        // UkiResult.
        ukiInfo.setFirstName(userKeyInfo.getAccount());
        ukiInfo.setLastName(userKeyInfo.getMessage());
        listener.onResult(ukiInfo);
    }
}
