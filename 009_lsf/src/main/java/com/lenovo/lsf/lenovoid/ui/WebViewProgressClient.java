package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lenovo.lsf.lenovoid.util.Logger;

/**
 * Chrome client for the web view: mirrors page load progress into the activity's progress bar and,
 * past 60 percent, picks whether the page or the error layout is shown.
 */
final class WebViewProgressClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewProgressClient(WebViewActivity paramWebViewActivity) {
        this.activity = paramWebViewActivity;
    }

    public final void onProgressChanged(WebView paramWebView, int paramInt) {
        Logger.log("WebViewActivity", "HHHHHHHHHHH onProgressChanged : newProgress : " + paramInt);
        this.activity.progressBar.setProgress(paramInt);
        // The activity's finished flag is consumed here: once set, progress updates above 60 show
        // the error layout and the final update clears the flag, so a later load shows the page again.
        if (paramInt > 60) {
            Logger.log("WebViewActivity", "HHHHHHHHHHH onProgressChanged : onReceivedError = " + this.activity.finished);
            if (this.activity.finished) {
                if (paramInt >= 100) {
                    this.activity.finished = false;
                }
                this.activity.webView.setVisibility(View.GONE);
                this.activity.errorLayout.setVisibility(View.VISIBLE);
            } else {
                this.activity.webView.setVisibility(View.VISIBLE);
                this.activity.errorLayout.setVisibility(View.GONE);
            }
        }
    }
}
