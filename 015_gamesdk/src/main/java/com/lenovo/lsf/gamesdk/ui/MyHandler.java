/*
 * Main-thread handler for WelcomeActivity that takes the user id found by UserIdTask and starts
 * the pop-window layer for the game with it, or with null when no id arrived.
 */
package com.lenovo.lsf.gamesdk.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.pop.api.PopWindowApi;

@SuppressLint("HandlerLeak")
class MyHandler extends Handler{
    final WelcomeActivity activity;

    MyHandler(WelcomeActivity activity){
        // super() binds this handler to the Looper of the creating thread, which is the main
        // thread when onCreate builds it.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.e("WelcomeActivity",System.currentTimeMillis()+"");
        String userId= msg.getData().getString("userId");
        if (userId!=null) {
            Log.e("WelcomeActivity","getLenovoSt success+userId="+userId);
            PopWindowApi.initForGameSDK(activity,userId,null);
        }else{
            Log.e("WelcomeActivity","getLenovoSt failed");
            PopWindowApi.initForGameSDK(activity,null,null);
        }
    }
}
