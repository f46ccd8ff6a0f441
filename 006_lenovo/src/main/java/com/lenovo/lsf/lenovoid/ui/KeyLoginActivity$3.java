/*
 * On a background thread, fetches ST data for the fixed service id "cashier.example" and stores
 * the matching user id on the activity. It then posts the ST data to the activity's handler as
 * message 0.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.os.Message;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

class KeyLoginActivity$3 extends AsyncTask<Void, Integer, String> {
    final KeyLoginActivity activity;
    KeyLoginActivity$3(KeyLoginActivity activity) {
        super();
        this.activity = activity;
    }

    protected String doInBackground(Void... params) {
        String st = LenovoIDApi.getStData(this.activity, "cashier.example", true);
        // userId is written from the background thread, before the message is posted.
        this.activity.userId = LenovoIDApi.getUserId(this.activity, st, "cashier.example").getUserId();
        return st;
    }

    protected void onPostExecute(String result) {
        Message message = new Message();
        message.what = 0;
        message.obj = result;
        this.activity.newHandler.sendMessage(message);
    }
}
