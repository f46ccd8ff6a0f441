/*
 * Overrides nothing, because setting any client on the WebView makes it load navigations itself
 * instead of handing them to another app.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.webkit.WebViewClient;

/**
 * Web view client of the personal information page: with it set, the page's links open in the
 * same WebView.
 */
final class LinkWebViewClient extends WebViewClient {
    final MyselfInformationActivity activity;

    LinkWebViewClient(MyselfInformationActivity activity) {
        this.activity = activity;
    }
}
