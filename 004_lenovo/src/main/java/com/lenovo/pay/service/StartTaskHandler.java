/*
 * Handles the message that carries the fetched st. It stores the value from the bundle key "name"
 * in SessionParams, null included, then calls initialize and checkRealAuth on the
 * LenovoAccountManager.
 */
package com.lenovo.pay.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.service.message.parameter.SessionParams;

@SuppressLint("HandlerLeak")
class StartTaskHandler extends Handler {
    final LenovoAccountManager manager;

    StartTaskHandler(LenovoAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.e("StartTask", System.currentTimeMillis() + "");

        Bundle bundle = msg.getData();
        String stData = bundle.getString("name");

        if (stData == null) {
            LogUtil.e("StartTask", "getLenovoSt failed");
            SessionParams.getInstance().setStData(null);
        } else {
            LogUtil.e("StartTask", "getLenovoSt success");
            SessionParams.getInstance().setStData(stData);
        }

        // The st is stored before initialize runs, and checkRealAuth gets the same value, which
        // may be null.
        manager.initialize();
        manager.checkRealAuth(manager.activity, stData);
    }
}
