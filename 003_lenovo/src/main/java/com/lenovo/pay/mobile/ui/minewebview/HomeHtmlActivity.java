/*
 * Concrete page screen, launched by an intent that carries the page address, the trade and
 * merchant ids, and an optional flag for the browser button. createWebView reads those extras,
 * builds the script-enabled HomeWebView, starts loading and hands the view to the base class. With
 * no address it returns null and nothing is shown. It also passes a returned scan result back into
 * the page.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings.TextSize;

/**
 * 承载网页的Activity
 */
public class HomeHtmlActivity extends BaseHtmlActivity {

    private HomeWebView webView;

    private String logTag = HomeHtmlActivity.class.getSimpleName();

    protected ConfiguredWebView createWebView() {

        webView = new HomeWebView(this);
        webView.getSettings().setTextSize(TextSize.NORMAL);
        // These extras fill the base fields that the browser button, the retry click and the
        // notify handling read later.
        url = getIntent().getStringExtra("EXTRA_BBS_URL");
        tradeNo = getIntent().getStringExtra("tradeNo");

        merchantOrderId = getIntent().getStringExtra("merchantOrderId");

        merchantId = getIntent().getStringExtra("merchantId");

        int ccccc = hashCode();
        Log.d("hashCode", "webwiew HomeHtmlActivity activity hashCode==" + ccccc);
        // 是否需要显示用浏览器打开按钮
        if (!getIntent().getBooleanExtra("showBrowser", true)) {
            browserButton.setVisibility(View.GONE);
            browserGap.setVisibility(View.GONE);
        }
        Log.d("777", "initWebViewFrameLayout >> url : " + url);
        if (!TextUtils.isEmpty(url)) {

            webView.loadUrl(url);

            trackPage(url);
            return webView;
        }

        return null;
    }

    protected void setLoading(boolean isLoading) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Only RESULT_OK for request 100 is handled; the escaped result string goes to the
            // page's inputScanCode function, with "true" as its second argument.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    String scanResult = intent.getExtras().getString("result");
                    // callback
                    webView.loadUrl("javascript:inputScanCode(\"" + escapeJsString(scanResult) + "\",\"" + true + "\")");

                }
                break;

        }
    }

    // 转义后放入JavaScript双引号字符串
    private static String escapeJsString(String value) {
        // Backslashes are escaped first so the ones added for quotes and line breaks are not
        // doubled; for example a"b becomes a\"b. A null value comes back as null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void trackPage(String pageUrl) {
        trackEvent("minewebview", pageUrl);
    }

    private void trackEvent(String category, String action) {
    }
}
