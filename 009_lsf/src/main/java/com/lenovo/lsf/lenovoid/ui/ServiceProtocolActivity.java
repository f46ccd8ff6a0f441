/*
 * Shows the service terms in a WebView, in a window whose width is the screen width minus twice
 * the pixel value from LenovoIdUtils.getDensityPx. ProtocolLoadTask is started in onCreate and
 * receives this activity. getServiceTermsUrl builds the page address from the "uss" server entry,
 * the device language and the app version. The accept button only closes the screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.lenovo.lsf.lenovoid.net.ServerUrlResolver;
import com.lenovo.lsf.lenovoid.util.DeviceUtil;
import com.lenovo.lsf.lenovoid.util.LogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;

public class ServiceProtocolActivity extends Activity implements View.OnClickListener {

    WebView webView;
    String serviceUrl;
    private Button acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResourceIdRaw(this,"layout", "com_lenovo_lsf_activity_serviceprotocol"));

        webView = (WebView) findViewById(ResourceUtil.getResourceIdRaw(this,"id", "webview"));
        acceptButton = (Button) findViewById(ResourceUtil.getResourceIdRaw(this,"id", "accept_it"));
        acceptButton.setOnClickListener(this);

        // -1 as an ARGB color is opaque white.
        getWindow().setBackgroundDrawable(new ColorDrawable(-1));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Keeps a margin of getDensityPx pixels on each side. For example, a 1080-pixel screen
        // with a value of 24 gives a width of 1032.
        lp.width = dm.widthPixels - (2 * LenovoIdUtils.getDensityPx(this));
        getWindow().setAttributes(lp);

        new ProtocolLoadTask(this).execute(new Void[0]);
    }

    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getResourceId(this, "id", "accept_it")) {
            finish();
        }
    }

    final String getAppVersion() {
        try {
            // Any failure, including a missing package entry, falls back to the string "0".
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (Exception e) {
            return "0";
        }
    }

    // Builds the service terms page URL for the current language and app version
    String getServiceTermsUrl() {
        serviceUrl = ServerUrlResolver.queryServerUrl(this, "uss");
        // When no server entry exists, this logs the case and returns an empty string, without
        // trying a language or version.
        if (serviceUrl == null) {
            LogUtil.error(" queryServerUrl is null");
            return "";
        }
        // The two listed uss hosts are swapped for the passport terms base. Any other server gets
        // the terms path appended to its own URL.
        if (!serviceUrl.equals("https://uss.example/") && !serviceUrl.equals("https://uss-us.example/")) {
            serviceUrl = serviceUrl + "wauthen/serviceterms/";
        } else {
            serviceUrl = "https://passport.example/wauthen/serviceterms/";
        }
        String language = DeviceUtil.getLanguage(getApplicationContext());
        // A language shorter than two characters, or null, leaves only the base URL. Otherwise any
        // prefix other than "zh" selects the en page. For example, "fr_FR" gives
        // "en.html?lang=fr_FR&version=" plus the app version.
        if (language != null && language.length() > 1) {
            String pageLanguage = language.substring(0, 2);
            if (!pageLanguage.equals("zh")) {
                pageLanguage = "en";
            }
            serviceUrl = serviceUrl + pageLanguage + ".html?lang=" + language + "&version=" + getAppVersion();
        }
        LogUtil.debug("\u793a\u4f8b\u670d\u52a1\u6761\u6b3eURL\uff1a" + serviceUrl);
        return serviceUrl;
    }
}
