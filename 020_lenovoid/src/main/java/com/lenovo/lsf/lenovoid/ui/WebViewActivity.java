package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.net.HttpParser;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.StringReader;

/**
 * Shows the server's page at the intent's "url" (the user lets the app have a token). The page
 * hands the token back through LenovoID.getUSTbyUserAuthorize; the listener gets it, or failure
 * when the page is left without one. A page that sends the browser to openapp.lenovoid:// (the bind
 * status page) hands that link back as the screen's result.
 */
public class WebViewActivity extends Activity {
    private static OnAuthenListener callback;

    public static void setCallBack(OnAuthenListener listener) {
        callback = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("openapp.lenovoid://")) {
                    // only the site that the screen opened stays in this view, with the LenovoID methods;
                    // a link or redirect to another site opens in the browser
                    Uri to = Uri.parse(url), from = Uri.parse(getIntent().getStringExtra("url"));
                    if (TextUtils.equals(to.getScheme(), from.getScheme()) && TextUtils.equals(to.getHost(), from.getHost())
                            && to.getPort() == from.getPort()) {
                        return false;
                    }
                    Utility.startDefaultBrowser(WebViewActivity.this, url);
                    return true;
                }
                setResult(RESULT_OK, new Intent().setData(Uri.parse(url)));
                finish();
                return true;
            }
        });
        webView.addJavascriptInterface(new LenovoID(), "LenovoID");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        report(false, null);
        super.onDestroy();
    }

    private synchronized void report(boolean success, String st) {
        if (callback != null) {
            OnAuthenListener listener = callback;
            callback = null;
            listener.onFinished(success, st);
        }
    }

    private class LenovoID {
        /** The page's answer: the token XML (TicketInfo) that the user's consent gave. */
        @JavascriptInterface
        public void getUSTbyUserAuthorize(String tag, String xml) {
            String st = HttpParser.parseSTData(new StringReader(xml));
            report(!st.startsWith("USS"), st);
            finish();
        }
    }
}
