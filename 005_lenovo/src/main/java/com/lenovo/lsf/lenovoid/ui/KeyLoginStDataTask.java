/*
 * Fetches an st token for a fixed realm string in the background, stores the matching user id on
 * the activity, and posts the token to newHandler as a message with what set to 0.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.os.Message;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

class KeyLoginStDataTask extends AsyncTask<Void, Void, String> {
	final KeyLoginActivity activity;

	KeyLoginStDataTask(KeyLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		String st = LenovoIDApi.getStData(activity,
				"cashier.shop.example", true);
		// Written on the worker thread, before onPostExecute posts the message.
		activity.userId = LenovoIDApi
				.getUserId(
						activity, st,
						"cashier.shop.example")
				.getUserId();
		return st;
	}

	@Override
	protected void onPostExecute(String st) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = st;
		activity.newHandler.sendMessage(msg);
	}
}
