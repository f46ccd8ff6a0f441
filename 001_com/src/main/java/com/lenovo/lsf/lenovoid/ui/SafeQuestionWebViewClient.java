/*
 * Steers the security-question WebView: a URL not beginning with "http" is passed to the
 * activity's handleRedirect and not loaded, every other URL loads in the same view, and the
 * loading indicator is dismissed when a page finishes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class SafeQuestionWebViewClient extends WebViewClient {
	public final SafeQuestionActivity activity;

	public SafeQuestionWebViewClient(SafeQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null URL is reported as handled, so the view loads nothing.
		if (url == null) {
			return true;
		}

		try {
			if (!url.startsWith("http")) {
				Logger.debug("SafeQuestionActivity", "返回的:" + url);
				SafeQuestionActivity.handleRedirect(activity, url);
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
