/*
 * Routes page navigation for the screen's web view. shouldOverrideUrlLoading hands one
 * payment-scheme address to an external app, and treats a fixed notify address as the end of the
 * flow: it returns the merchant and trade ids as the activity result and closes the screen. Load
 * errors go to the activity through postShowEmptyView, which shows the retry panel; the retry
 * listener later calls resetError on this same client.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页前终端WebView Client基类
 */
public class BaseWebViewClient extends WebViewClient {
    private String logTag = BaseWebViewClient.class.getSimpleName();

    /**
     * The hosting screen; the notify branch casts it to HomeHtmlActivity.
     */
    private BaseHtmlActivity activity;

    // 是否加载出错
    private boolean hasError = false;

    // 是否已加载过资源
    private boolean resourceLoaded = false;

    private String pkgPrefix = "pkgnamefgc=";

    /**
     * EmptyViewClickListener calls this before a reload, so the next load starts without the error
     * mark.
     */
    public void resetError() {
        this.hasError = false;
    }

    public BaseWebViewClient(BaseHtmlActivity activity) {
        this.activity = activity;
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean arg) {

    }

    // 设定跳转连接重新跳转网页
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(logTag, "shouldOverrideUrlLoading >> webview :  ; url : " + url);
        int ccccc = activity.hashCode();
        Log.d("hashCode", "webwiew client hashCode==" + ccccc);

        // A matching address is opened with ACTION_VIEW; if no app can take it, the exception is
        // swallowed and the address falls through to the default handling at the end.
        boolean boo = url.startsWith("weixin://wap/pay?");
        Log.d(logTag, "shouldOverrideUrlLoading >> boo : " + boo);
        if (boo) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                // Returning true keeps the web view from loading the address itself.
                return true;
            } catch (Exception e) {
            }
        }

        // This address is never loaded; it signals completion and is turned into the activity
        // result.
        boolean booo = url.startsWith("http://h5weixin/notifyurl");
        Log.d(logTag, "shouldOverrideUrlLoading >> booo : " + booo);

        if (booo) {
            try {
                android.os.Process.myPid();
                Log.i(logTag, "=setResult===");

                Intent data = new Intent();
                data.putExtra("From", "H5WEIXIN_RETURN");

                data.putExtra("merchantId", activity.getMerchantId());

                data.putExtra("merchantOrderId", activity.getMerchantOrderId());

                data.putExtra("tradeNo", activity.getTradeNo());
                data.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // For any other BaseHtmlActivity subclass the cast throws; the catch logs it and
                // the address then gets the default handling.
                HomeHtmlActivity homeHtmlActivity = (HomeHtmlActivity) activity;

                // RESULT_OK and the three ids go back to the caller that started this screen for a
                // result, then the screen closes.
                homeHtmlActivity.setResult(homeHtmlActivity.RESULT_OK, data);
                homeHtmlActivity.finish();

                return true;
            } catch (Exception e) {
                Log.i(logTag, "=setResult==e=" + e.toString());
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    };

    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        Log.d(logTag, "onPageStarted >> webview :  ; url : " + url);

    }

    public void onPageFinished(WebView webview, String url) {
        Log.d(logTag, "onPageFinished >> webview :  ; url : " + url);

    };

    /**
     * Marks the error and queues the retry panel, which the activity's handler shows on its own
     * thread.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        hasError = true;
        activity.postShowEmptyView(BaseWebViewClient.this);
        super.onReceivedError(view, errorCode, description, failingUrl);
    };

    public void onLoadResource(WebView view, String url) {
        resourceLoaded = true;
        super.onLoadResource(view, url);
    };

    public interface OnPageFinishedListener {
        void onPageFinished(WebView view);
    }
}
