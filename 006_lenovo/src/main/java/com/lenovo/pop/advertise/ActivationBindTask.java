/*
 * Posts an activation-code bind request off the main thread and reports the outcome on it.
 * doInBackground passes the string array given to execute straight through as the request
 * parameters, and requestActivation POSTs them to the address chosen by
 * AdvertiseServerApi.getServerUrl and parses the reply into a code. onPostExecute then hands that
 * code to showActivationResult, and an empty string is the one failure signal shared by both
 * steps.
 */
package com.lenovo.pop.advertise;

import android.content.Context;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.pop.analytics.AnalyticsHelper;
import com.lenovo.pop.network.AppListParser;
import com.lenovo.lsf.lenovoid.net.HttpRequestHelper;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.CodedException;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

final class ActivationBindTask extends AsyncTask {

	final Context context;

	/**
	 * The context serves the request as well as the clipboard, toast and resource lookups, so it
	 * has to stay usable until onPostExecute runs.
	 */
	ActivationBindTask(Context context) {
		this.context = context;
	}

	protected String requestActivation(String... arg0) {
		final String uri = "activation_code_bind.xhtml";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		HttpResponse response;
		try {
			response = HttpRequestHelper.request(this.context, HttpMethod.POST, AdvertiseServerApi.getServerUrl(this.context),
					uri, arg0, headers);
		} catch (CodedException e) {
			Log.d("LenovoAdvertiseServerApi", "getAdvertiseInfo request exception" + e);
			// Returning an empty string lets showActivationResult treat a transport failure the
			// same way as a reply that parses to no code.
			return "";
		}
		return AppListParser.parseActivationCode(response);
	}

	protected void showActivationResult(String result) {

		if (!TextUtils.isEmpty(result)) {
			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_click_active_success");
			// On success the code itself goes to the clipboard; the toast only confirms it.
			ClipboardManager cmb = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(result);
			Toast.makeText(this.context,
					ResourceProxy.getResource(this.context, "string", "com_lenovo_pop_active_get_success"),
					Toast.LENGTH_SHORT).show();
		} else {
			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_click_active_fail");
			Toast.makeText(this.context,
					ResourceProxy.getResource(this.context, "string", "com_lenovo_pop_active_get_faile"),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onPostExecute(Object result) {
		showActivationResult((String) result);

	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return requestActivation((String[]) arg0);
	}

}
