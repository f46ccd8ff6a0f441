package com.lenovo.lsf.lenovoid.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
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

public class SafeQuestionActivity extends BaseActivity implements View.OnClickListener {
    public String currentAccount;
    public WebView webView;
    public boolean isSubUser;
    public String primaryType;
    public String verifyCode;
    public ImageView titleBackView;
    public String selectType;
    public boolean modify;
    /**
     * Must be set through setStInfo before buildUrl runs, because buildUrl reads its token without
     * a null check.
     */
    public STInfo stInfo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "common_webview"));
        currentAccount = getIntent().getStringExtra("current_account");
        getIntent().getStringExtra("subUname");
        getIntent().getStringExtra("account");
        verifyCode = getIntent().getStringExtra("verifyCode");
        isSubUser = getIntent().getBooleanExtra("isSubuser", false);
        modify = getIntent().getBooleanExtra("modify", false);
        // finish() does not return from onCreate, so the setup below still runs while the activity
        // is closing.
        if (currentAccount == null) {
            this.finish();
        }
        // primaryType is "0" for a sub-account and "1" otherwise; it is sent only in non-modify
        // URLs.
        if (isSubUser) {
            Logger.info("SafeQuestionActivity", "辅助账号");
            primaryType = "0";
        } else {
            Logger.info("SafeQuestionActivity", "主账号");
            primaryType = "1";
        }
        // selectType becomes the select query value: "answer" when modifying, "question"
        // otherwise.
        if (modify) {
            selectType = "answer";
        } else {
            selectType = "question";
        }
        
        titleBackView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "title_back"));
        titleBackView.setOnClickListener(this);
        webView = (WebView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "webview"));
        if (!super.hasAccount()) {
            this.finish();
        }
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for the page, while password saving, file access, DOM storage, database
        // and app cache are turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        
        // Only one load task is created per activity; onDestroy cancels it and clears the field.
        if (loadTask == null) {
            loadTask = new SafeQuestionLoadTask(this);
            loadTask.execute();
        }
    }
    
    /**
     * Built during construction, so it exists before onCreate runs; getWebViewClient hands it out.
     */
    public final WebViewClient webViewClient = new SafeQuestionWebViewClient(this);
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "title_back")) {
            this.finish();
        }
    }
    
    public static STInfo setStInfo(SafeQuestionActivity activity, STInfo stInfo) {
        activity.stInfo = stInfo;
        return stInfo;
    }
    
    public static STInfo getStInfo(SafeQuestionActivity activity) {
        return activity.stInfo;
    }
    
    public static SafeQuestionLoadTask setLoadTask(SafeQuestionActivity activity, SafeQuestionLoadTask task) {
        activity.loadTask = task;
        return task;
    }
    
    public static WebViewClient getWebViewClient(SafeQuestionActivity activity) {
        return activity.webViewClient;
    }
    
    public static WebView getWebView(SafeQuestionActivity activity) {
        return activity.webView;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // API 22 and above clears cookies with the asynchronous call and flushes to storage; older
        // versions use the deprecated synchronous methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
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
    
    public static void handleRedirect(SafeQuestionActivity activity, String url) {
        String code = url.substring((activity.getPackageName() + ".h5info://").length());
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Pairs are split on "&", then on "="; keys are trimmed, a pair with no value is
            // skipped, and for "a=b=c" only "b" is kept.
            String[] paramArray = code.split("&");
            if (paramArray != null) {
                for (int i = 0; i < paramArray.length; i++) {
                    String[] param = paramArray[i].split("=");
                    if (param != null && param.length > 1) {
                        params.put(param[0].trim(), param[1]);
                    }
                }
            }
            
            String error = params.get("code");
            if (error != null) {
                Logger.debug("SafeQuestionActivity", "code:" + error);
                // The check matches any code value containing "200"; success finishes with
                // RESULT_OK, and the save toast appears only outside the modify flow.
                if (error.contains("200")) {
                    if (!activity.modify) {
                        Toast.makeText(activity, UssDataHelper.getResourceId(activity, "string", "common_save_success"),
                                Toast.LENGTH_SHORT).show();
                    }
                    activity.setResult(RESULT_OK);
                    DialogUtil.dismissDialog();
                    activity.finish();
                } else if (error.equals("0140")) {
                    activity.showErrorDialog("string_wrong_captcha", true);
                } else if (error.equals("0123")) {
                    activity.showErrorDialog("error_wrong_answer", false);
                } else if (error.equals("0151")) {
                    activity.showErrorDialog("avatartoo_often", false);
                } else {
                    activity.showErrorDialog("lenovouser_login_error21", true);
                }
            } else {
                Logger.debug("SafeQuestionActivity", "code = null");
            }
        } catch (Exception e) {
            Logger.info("SafeQuestionActivity", e.toString());
        }
    }
    
    /**
     * Shows a persistent dialog with the named string and an OK button, and hands the finish flag
     * to SafeQuestionActionCallback.
     */
    private void showErrorDialog(String title, boolean finish) {
        DialogUtil.showPersistentDialog(this, null, UssDataHelper.getResourceId(this, "string", title), null,
                UssDataHelper.getResourceId(this, "string", "lenovouser_btn_ok"), -1,
                false, new SafeQuestionActionCallback(this, finish), false, true);
    }
    
    public SafeQuestionLoadTask loadTask;
    
    public static String buildUrl(SafeQuestionActivity activity, String secret) {
        try {
            // If encoding fails, the raw secret is used unchanged.
            secret = URLEncoder.encode(secret, "utf-8");
        } catch (Exception e) {
            Logger.info("SafeQuestionActivity", e.toString());
        }
        
        String baseUrl = UssDataHelper.getUssUrl(activity) + "wauthen2/sdk/select?";
        String oversea = SdkConfig.isOverseaStyle(activity) ? "1" : "0";
        // Query carries selectType, the STInfo token, a fixed realm, the device locale, the
        // oversea flag ("1" or "0"), the package name and the encoded secret.
        String url = baseUrl + "select=" + activity.selectType
                + "&lpsust=" + activity.stInfo.getSt()
                + "&realm=" + "realm.example" + "&lang=" + DeviceInfo2.getLocale(activity) + "&oversea=" +
                oversea
                + "&packagename=" + activity.getPackageName() + "&secret=" + secret;
        // Outside the modify flow, the verify code and primaryType are appended as well.
        if (!activity.modify) {
            url += "&verifycode=" + activity.verifyCode
                    + "&primarytype=" + activity.primaryType;
        }
        
        // Only the base URL is logged, so the token and secret in the query stay out of the log.
        Logger.info("SafeQuestionActivity", "url:" + baseUrl);
        return url;
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
