/*
 * Posts a virtual-coin bind request in the background and shows the outcome on the main thread.
 * doInBackground forwards the execute arguments to requestBind, which POSTs them to the server
 * from AdvertiseServerApi.getServerUrl and parses the reply. onPostExecute then passes that string
 * to showResult.
 */
package com.lenovo.pop.advertise;

import android.content.Context;
import android.os.AsyncTask;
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

final class VcoinBindTask extends AsyncTask {

	final Context context;

	VcoinBindTask(Context context) {
		this.context = context;
	}

	protected String requestBind(String... arg0) {
		final String uri = "vb_code_bind.xhtml";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		HttpResponse response;
		try {
			response = HttpRequestHelper.request(this.context, HttpMethod.POST, AdvertiseServerApi.getServerUrl(this.context),
					uri, arg0, headers);
		} catch (CodedException e) {
			Log.d("LenovoAdvertiseServerApi", "getAdvertiseInfo request exception" + e);
			// An empty string marks a transport failure and leads to the failure toast.
			return "";
		}

		return AppListParser.parseBindResult(response);
	}

	// For Vcoin
	protected void showResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			if (result.equals("RESULT_CODE_REPEAT")) {
				AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_click_vcoin_repeat");
				Toast.makeText(this.context,
						ResourceProxy.getResource(this.context, "string", "com_lenovo_pop_vb_get_repeat"),
						Toast.LENGTH_SHORT).show();
			} else {
				AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_click_vcoin_success");
				String tips = context.getResources().getString(
						ResourceProxy.getResource(context, "string", "com_lenovo_pop_vb_get_success"));
				// The result fills the template's first placeholder, e.g. a result of "100"
				// replaces a single %s with 100.
				Toast.makeText(this.context, String.format(tips, result),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_click_vcoin_fail");
			Toast.makeText(this.context,
					ResourceProxy.getResource(this.context, "string", "com_lenovo_pop_vb_get_faile"),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);

	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return requestBind((String[]) arg0);
	}

}
