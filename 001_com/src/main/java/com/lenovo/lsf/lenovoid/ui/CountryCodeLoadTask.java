/*
 * Fetches a code from the server for the country selector, builds the selector page URL with that
 * code as its secret parameter, and loads it in the activity's web view. A loading indicator is
 * shown before the request. If the code is null, the indicator is dismissed and a network error
 * toast appears; on success this task leaves the indicator showing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

import java.net.URLEncoder;

public class CountryCodeLoadTask extends AsyncTask<String, Void, String> {

	public final CountryCodeH5Activity activity;

	public CountryCodeLoadTask(CountryCodeH5Activity activity) {
		this.activity = activity;
	}

	public void onPreExecute() {

		CryptoUtils.showLoading(
				activity,
				UssDataHelper.getResourceId(activity, "string",
						"common_msg_loading"));
	}

	public String doInBackground(String... params) {

		return LenovoIdServerApi.getSdkCode(activity, "country");
	}

	public void onPostExecute(String code) {

		// The activity's reference to this task is cleared whatever the result.
		CountryCodeH5Activity.setLoadTask(activity,
				null);
		if (code != null) {
			// If URL encoding fails, the raw code is used unchanged and the failure is only
			// logged.
			String secret = code;
			try {
				secret = URLEncoder.encode(code, "utf-8");
			} catch (Exception e) {
				Logger.log("CountryCodeH5Activity", e.toString());
			}
			// The oversea parameter is "1" for the overseas style and "0" otherwise.
			String oversea = SdkConfig.isOverseaStyle(activity) ? "1" : "0";
			String query = UssDataHelper.getUssUrl(activity)
					+ "wauthen2/sdk/select?"
					+ "select=country&lpsust=country&realm="
					+ "idrealm.example" + "&lang="
					+ DeviceInfo2.getLocale(activity) + "&oversea="
					+ oversea + "&packagename=" + activity.getPackageName();
			String url = query + "&secret=" + secret;
			// the secret stays out of the log
			Logger.log("CountryCodeH5Activity", "url:" + query);
			// The client is set before loadUrl so that it applies to this load.
			CountryCodeH5Activity.getWebView(activity).setWebViewClient(
					CountryCodeH5Activity.getWebViewClient(activity));
			CountryCodeH5Activity.getWebView(activity).loadUrl(url);
		} else {

			CryptoUtils.dismissLoading();
			UssDataHelper.showNetworkErrorToast(activity);
		}
	}

}
