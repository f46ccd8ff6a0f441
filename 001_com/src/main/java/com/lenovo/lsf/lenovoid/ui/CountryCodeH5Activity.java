package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger;

import java.net.URLDecoder;
import java.util.HashMap;

public class CountryCodeH5Activity extends BaseActivity implements View.OnClickListener  {

    public WebView webView = null;
    public ImageView backView = null;
    public TextView titleView = null;

    /**
     * Held so onCreate starts only one load task and onDestroy can cancel it; setLoadTask lets
     * other code replace it.
     */
    public CountryCodeLoadTask loadTask = null;

    public static CountryCodeLoadTask setLoadTask(CountryCodeH5Activity activity, CountryCodeLoadTask loadTask) {
        activity.loadTask = loadTask;
        return loadTask;
    }

    /**
     * Static accessors for other classes holding the activity; the client comes from the
     * webViewClient field below.
     */
    public static WebViewClient getWebViewClient(CountryCodeH5Activity activity) {
        return activity.webViewClient;
    }

    public static WebView getWebView(CountryCodeH5Activity activity) {
        return activity.webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(UssDataHelper.getResourceId(this, "layout", "common_webview"));
        backView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "title_back"));
        backView.setOnClickListener(this);

        webView = (WebView) findViewById(UssDataHelper.getResourceIdRaw(this,"id","webview"));

        titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_item_title"));
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(UssDataHelper.getResourceId(this,"string","country_area"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        //for security setting
        webSettings.setAllowFileAccess(false);//disallow access to the local file systems
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());


        // A task starts only when none is held.
        if (loadTask == null) {
            loadTask = new CountryCodeLoadTask(this);
            loadTask.execute();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == UssDataHelper.getResourceIdRaw(this, "id", "title_back")) {
                this.finish();
            }
    }

    /**
     * Built with this activity and exposed through getWebViewClient.
     */
    public final WebViewClient webViewClient = new CountryCodeWebViewClient(this);

    public static void handleH5Result(CountryCodeH5Activity activity, String url) {
        String tag = "CountryCodeH5Activity";
        String prifixH5info = activity.getPackageName()+".h5info://";
        // Drops as many leading characters as the prefix has; the prefix text itself is not
        // compared.
        url = url.substring(prifixH5info.length());
        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            String[] params = url.split("&");
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    // Pairs without '=' or with an empty value are skipped; only the key is
                    // trimmed, and text after a second '=' is ignored, so a=b=c stores a mapped to
                    // b.
                    String[] keyValue = params[i].split("=");
                    if ((keyValue != null) && (keyValue.length > 1)) {
                        paramsMap.put(keyValue[0].trim(),keyValue[1]);
                    }
                }
            }
            String countryName = paramsMap.get("countryName");
            String areaCode = paramsMap.get("areacode");
            // If either field is missing, the activity stays open behind a persistent error dialog
            // whose callback is CountryCodeH5Callback.
            if (countryName == null || areaCode == null) {
                DialogUtil.showPersistentDialog(activity,null,UssDataHelper.getResourceId(activity, "string", "lenovouser_login_error21"), null,
                        UssDataHelper.getResourceId(activity, "string", "lenovouser_btn_ok"), -1, false, new CountryCodeH5Callback(activity), false, true);
            }else {
                // Only countryName is URL-decoded as UTF-8; areacode goes into the result as
                // received.
                Logger.log(tag,"countryName:"+ URLDecoder.decode(countryName, "UTF-8"));
                Intent intent = new Intent();
                intent.putExtra("countryName", URLDecoder.decode(countryName, "UTF-8"));
                intent.putExtra("areacode", areaCode);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
        } catch (Exception ex) {
            // Any failure, such as a URL shorter than the prefix or a bad percent escape, is
            // logged and leaves the activity open with no result.
            Logger.log(tag,ex.toString());
        }
    }

    @Override
    public void onDestroy() {
        // API 22 and later use the asynchronous removeAllCookies and then flush to persist the
        // change; lower levels use the older synchronous calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
        }
        // Cancels the load task before the base onDestroy runs.
        if (loadTask!=null) {
            loadTask.cancel(true);
            loadTask =null;
        }
        super.onDestroy();
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
