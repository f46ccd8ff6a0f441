/*
 * Controls navigation in the country code web page: http and https links load in the same WebView,
 * other schemes go to the activity as results, and the loading indicator is dismissed when a page
 * finishes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class CountryCodeWebViewClient extends WebViewClient {

    public final CountryCodeH5Activity activity;

    public CountryCodeWebViewClient(CountryCodeH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is consumed without loading anything.
        if (url == null) return true;
        try {
            // Non-http URLs are handed to the activity instead of being loaded
            if (!url.startsWith("http")) {
                Logger.logInfo("CountryCodeH5Activity", "返回的:" + url);
                CountryCodeH5Activity.handleH5Result(activity, url);
                return true;
            }
        } catch (Exception e) {
        }
        // Reached for http URLs and when handing a result to the activity throws; the view loads
        // the URL itself and true tells the system not to.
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
