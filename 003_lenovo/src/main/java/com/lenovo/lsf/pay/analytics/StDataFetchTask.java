/*
 * Looks up the user's st data and id on a background thread and stores the id in
 * LenovoAnalytics.lenovoId. On the main thread it then posts message 0 to messageHandler, which
 * sends the one-time Init event.
 */
package com.lenovo.lsf.pay.analytics;

import static com.lenovo.lsf.pay.analytics.LenovoAnalytics.context;
import static com.lenovo.lsf.pay.analytics.LenovoAnalytics.messageHandler;

import android.os.AsyncTask;
import android.os.Message;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

final class StDataFetchTask extends AsyncTask<Void, Void, String> {

	@Override
	protected String doInBackground(Void... params) {
		return fetchStData(params);
	}

	protected String fetchStData(Void... params) {
		String stData = LenovoIDApi.getStData(context, "cashier.example", true);
		LenovoAnalytics.lenovoId = LenovoIDApi.getUserId(context, stData, "cashier.example");
		return stData;

	}

	@Override
	protected void onPostExecute(String result) {
		postStData(result);
	}

	protected void postStData(String result) {
		Message msg = new Message();
		// The st data travels in obj, but InitHandler reads only what.
		msg.obj = result;
		msg.what = 0;
		messageHandler.sendMessage(msg);

	}
}
