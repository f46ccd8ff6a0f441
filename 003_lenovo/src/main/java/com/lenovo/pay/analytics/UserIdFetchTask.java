/*
 * Fetches the account's session data on a background thread and stores the derived user id in
 * GameStats.lenovoId. It then posts a what-0 message carrying that data to GameStats.handler.
 */
package com.lenovo.pay.analytics;

import android.os.AsyncTask;
import android.os.Message;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

final class UserIdFetchTask extends AsyncTask {

	protected String fetchStData(Void... params) {
		String result = LenovoIDApi.getStData(GameStats.context,
				"cashier.lenovomm.com", false);
		// lenovoId is written before onPostExecute sends the message, so StatsInitHandler sees it
		// when it builds the event.
		GameStats.lenovoId = LenovoIDApi.getUserId(GameStats.context, result,
				"cashier.lenovomm.com");
		return result;
	}

	protected void sendResult(String result) {
		Message msg = new Message();
		msg.obj = result;
		msg.what = 0;
		GameStats.handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(Object result) {
		sendResult((String) result);
	}

	protected Object doInBackground(Object[] params) {
		return fetchStData();
	}

}
