/*
 * Shows a web page whose address comes from the launching intent, using a HomeWebView built for
 * the base activity, and records an analytics event when the page opens. When a scan started with
 * request code 100 returns successfully, its text and the current network state are passed to the
 * page's inputScanCode script function.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;

import org.json.JSONObject;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.pay.mobile.ui.minewebview.BaseHtmlActivity;
import com.lenovo.pay.mobile.ui.minewebview.ConfiguredWebView;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

public class HomeHtmlActivity extends BaseHtmlActivity {
	private String TAG=HomeHtmlActivity.class.getSimpleName();

	public static final int SCANNIN_GREQUEST_CODE = 100;
	protected static final int MSG_RETURN_TOKEN = 0x000;

	private HomeWebView mHomeWebView;

	@Override
	protected ConfiguredWebView createWebView() {
		mHomeWebView = new HomeWebView(this);
		mHomeWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

		url = getIntent().getStringExtra("key_html_content_url");

		// The extra defaults to true, so the browser button and its gap are hidden only when the
		// caller explicitly passes false.
		if(!getIntent().getBooleanExtra("showBrowser", true)){
			browserButton.setVisibility(View.GONE);
			browserGap.setVisibility(View.GONE);
		}
		Log.d("777", "initWebViewFrameLayout >> url : "+url);
		// With an empty or missing address, nothing is loaded and no view is returned.
		if(!TextUtils.isEmpty(url)) {

			mHomeWebView.loadUrl(url);
			trackerEnterWebActivity(url);
			return mHomeWebView;
		}
		return null;
	}

	protected void handlerEmptViewClick(boolean isBrowser) {

	};

	@Override
	protected void setLoading(boolean isLoading) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:

			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");

				// The flag reaches the script as the quoted string "true" or "false", not as a
				// JavaScript boolean.
				boolean isHasNetwork = NetworkUtil.hasNetwork(this);
				// the scanned text is quoted as a JavaScript string literal
				mHomeWebView.loadUrl("javascript:inputScanCode("+JSONObject.quote(result)+",\""+isHasNetwork+"\")");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加统计信息
	 * @param pageUrl
	 */
	private void trackerEnterWebActivity(String pageUrl) {
			tracker("minewebview",
					pageUrl);
	}

	// 统计信息
	private void tracker(String action, String subAtcion) {
		// Casting the long millisecond clock to int keeps only its low 32 bits, so this value can
		// wrap and be negative.
		AnalyticsTracker.getInstance().trackEvent("minewebviewcategoty", action, subAtcion,
				(int) System.currentTimeMillis());
	}

}
