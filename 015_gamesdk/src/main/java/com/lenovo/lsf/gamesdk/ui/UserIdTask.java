/*
 * Fetches the ST and user id off the main thread for WelcomeActivity and stores both on the
 * activity reached through the listener. It then passes the id to the activity's newHandler as a
 * "userId" Bundle entry.
 */
package com.lenovo.lsf.gamesdk.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

class UserIdTask extends AsyncTask<Void, Void, String> {
    final StInitListener outer;

    UserIdTask(StInitListener outer){
        super();
        this.outer = outer;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Both fields are written from the background thread, and the id lookup uses the ST
        // fetched just before it.
        outer.activity.st = LenovoIDApi.getStData(outer.activity, "cashier.example",true);
        outer.activity.userId = LenovoIDApi.getUserId(outer.activity, outer.activity.st,"cashier.example");
        Log.e("WelcomeActivity","getLenovoSt success+userId="+outer.activity.userId);
        return outer.activity.userId;
    }

    @Override
    protected void onPostExecute(String s) {
        Bundle data = new Bundle();
        data.putString("userId",s);
        Message msg = new Message();
        msg.setData(data);
        // Relies on newHandler already being set; onCreate assigns it before calling getSt.
        outer.activity.newHandler.sendMessage(msg);

    }
}
