package com.lenovo.lsf.lenovoid.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 加载h5页面 用户统一信息管理
 *
 */
public class AccountH5InfoActivity extends BaseActivity implements
        View.OnClickListener {

    public WebView webView;

    public ImageView backButton;

    //单开线程去加载url资源
    public AccountH5InfoLoadTask loadTask;

    /**
     * Must be set through setSTInfo before buildUrl runs, since buildUrl reads getSt() from it.
     */
    public STInfo mSTInfo;

    public static STInfo setSTInfo(AccountH5InfoActivity activity, STInfo stInfo) {
        activity.mSTInfo = stInfo;
        return stInfo;
    }

    public static STInfo getSTInfo(AccountH5InfoActivity activity) {
        return activity.mSTInfo;
    }

    public static AccountH5InfoLoadTask setLoadTask(AccountH5InfoActivity activity, AccountH5InfoLoadTask task) {
        activity.loadTask = task;
        return task;
    }

    /**
     * 用户统一信息管理的加载url
     */
    public static String buildUrl(AccountH5InfoActivity activity, String secret) {
        // If encoding fails, the raw secret is kept and only the exception is logged.
        try {
            secret = URLEncoder.encode(secret, "utf-8");
        } catch (Exception e) {
            Logger.debug("AccountH5InfoActivity", e.toString());
        }

        String baseUrl = UssDataHelper.getUssUrl(activity)
                + "wauthen2/sdk/select?";
        String oversea = SdkConfig.isOverseaStyle(activity) ? "1" : "0";
        // The query carries the token from mSTInfo, a fixed realm, the device locale, "1" or "0"
        // for the oversea style, the host package name and the encoded secret.
        String url = baseUrl + "select=accountinfo&" +
                "lpsust=" + activity.mSTInfo.getSt()+
                "&realm=" + "accountrealm.example"+
                "&lang=" + DeviceInfo2.getLocale(activity)+
                "&oversea=" + oversea+
                "&packagename=" + activity.getPackageName()+
                "&secret="+ secret;

        // 只记录地址，不记录令牌
        Logger.debug("AccountH5InfoActivity","url:"+baseUrl);
        return url;
    }

    public static WebViewClient getWebViewClient(AccountH5InfoActivity activity) {
        return activity.webViewClient;
    }

    public static WebView getWebView(AccountH5InfoActivity activity) {
        return activity.webView;
    }

    /**
     * 解析页面回调中的参数，根据code给出结果
     */
    public static void handleCallback(AccountH5InfoActivity activity, String url) {
        String query = url.substring((activity.getPackageName() + ".h5info://").length());
        try {
            HashMap<String, String> params = new HashMap<>();
            String[] pairs = query.split("&");
            if (pairs != null) {
                for (int i = 0; i < pairs.length; i++) {
                    String[] keyValue = pairs[i].split("=");
                    // Pieces with no value after "=" are skipped. Only the text between the first
                    // and second "=" is kept, so "a=b=c" maps a to "b".
                    if (keyValue != null && keyValue.length > 1) {
                        params.put(keyValue[0].trim(), keyValue[1]);
                    }
                }
            }
            String code = params.get("code");
            if (code != null) {
                Logger.info("AccountH5InfoActivity", "code:" + code);
                // This is a substring test on the code value, not an equality check.
                if (code.contains("200")) {
                    Toast.makeText(activity,
                            UssDataHelper.getResourceId(activity, "string", "string_user_save_info_successful"),
                            Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    DialogUtil.showPersistentDialog(activity, null,
                            UssDataHelper.getResourceId(activity, "string", "lenovouser_login_error21"), null,
                            UssDataHelper.getResourceId(activity, "string", "lenovouser_btn_ok"), -1, false,
                            new AccountH5InfoCallback(activity), false, true);
                }
            } else {
                Logger.info("AccountH5InfoActivity", "code = null");
            }
        } catch (Exception e) {
            Logger.info("AccountH5InfoActivity", e.toString());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "common_webview"));
        backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this,
                "id", "title_back"));
        backButton.setOnClickListener(this);

        webView = (WebView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "webview"));

        if (!hasAccount()) {
            finish();
        }

        // JavaScript is on for the page. File-scheme access, DOM storage, database and app cache
        // are all turned off.
        WebSettings settings = webView.getSettings();
        // 启用JS
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        // 禁止File域访问
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setAppCacheEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());

        // 开启一个线程去构建加载url
        if (loadTask == null) {
            loadTask = new AccountH5InfoLoadTask(this);
            loadTask.execute();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == UssDataHelper.getResourceIdRaw(this, "id", "title_back")) {
            finish();

        }

    }

    @Override
    public void onDestroy() {
        // From API 22 the asynchronous removeAllCookies is used and then flushed to storage. Older
        // releases use the deprecated synchronous calls.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }else{
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    /**
     * 加载 url web管理客户端
     */
    public final WebViewClient webViewClient = new AccountH5InfoWebViewClient(this);

    @Override
    public String getCustomTitle() {
        return null;
    }
}
