/*
 * Steers navigation inside the activity's WebView: a URL not starting with "http" goes to the
 * activity's handleCallback and is not loaded, any other URL is loaded in the same view, and the
 * loading indicator closes once a page finishes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class AccountH5InfoWebViewClient extends WebViewClient {

	public final AccountH5InfoActivity activity;

	public AccountH5InfoWebViewClient(AccountH5InfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// A null URL counts as handled, so nothing loads.
		if (url == null) {
			return true;
		}
		
		try {
			if (!url.startsWith("http")) {
				Logger.debug("AccountH5InfoActivity", "返回的:" + url);
				AccountH5InfoActivity.handleCallback(activity, url);
				return true;
			}
		} catch (Exception e) {

		}

		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);
		CryptoUtils.dismissLoading();
	}

}
