/*
 * Hosts a WebView for an H5 trade page and watches its navigation: web links load in place, and
 * any other scheme goes to the app that claims it. The static plusCallBack is shared by every
 * instance. Failures are reported only when it was set before the start. Coming back to the page
 * after leaving it ends the activity, which returns control to the starting activity's
 * onActivityResult with request code 200.
 */
package com.lenovo.intermodal.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.intermodal.R;

/**
 * The pay page of a WeChat or Alipay H5 trade. Its wallet links open the wallet app; when the
 * payer comes back the page closes, and the starting activity (request code 200) asks for the
 * trade's status.
 */
public class PayH5Activity extends Activity {
    /**
     * Static, so the last callback set serves every later page until it is replaced.
     */
    public static PayPlusCallBack plusCallBack;
    public WebView webView;
    public String mchNo;

    public static void setPlusCallBack(PayPlusCallBack callBack) {
        plusCallBack = callBack;
    }

    /**
     * channel 0: WeChat, 1: Alipay.
     */
    public static void startActivity(Activity activity, int payType, int channel, String mchNo, String url) {
        Intent intent = new Intent(activity, PayH5Activity.class);
        intent.putExtra("PAY_TYPE", payType);
        intent.putExtra("CHANNEL", channel);
        intent.putExtra("MCH_NO", mchNo);
        intent.putExtra("URL", url);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mchNo = getIntent().getStringExtra("MCH_NO");
        // A missing CHANNEL extra defaults to 0 and shows the WeChat title; every value other than
        // 0 shows the Alipay one.
        setTitle(getIntent().getIntExtra("CHANNEL", 0) == 0 ? R.string.com_lenovo_pay_type_weixin : R.string.com_lenovo_pay_type_ali);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openUrl(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    /**
     * A link of any scheme but http and https goes to the app that handles it; without one the
     * trade fails.
     */
    public boolean openUrl(String url) {
        // Returning false lets the WebView load web pages itself.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (plusCallBack != null) {
                // The mchNo goes in as the first argument. A missing exception message becomes the
                // text "null", and the last argument is empty.
                plusCallBack.onFailed(mchNo, String.valueOf(e.getMessage()), "");
            }
            finish();
        }
        // Returning true keeps the WebView from loading a scheme it cannot show, whether or not an
        // app opened it.
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart runs when the stopped page comes back to the front, for example after the
        // wallet app; finishing then returns control to the starting activity.
        finish();
    }
}
