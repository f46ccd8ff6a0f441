/*
 * Shows and drives binding or unbinding of the account to QQ or Weibo. The "bindType" extra
 * selects one of four states in getCustomTitle, which also sets the tips, icon and a click
 * listener. A click reaches handleBindClick: unbind runs UnbindThirdTask with the stored encrypted
 * ticket, and bind goes through the party's SSO client when it is installed and through
 * ThirdBindRequestThread otherwise. showBindStatusPage opens a web status page for result. A
 * result arrives as a URI with the callback scheme, through onActivityResult or onNewIntent;
 * showResult toasts its decoded rest and finishes. The Weibo SSO handler set through setWeibo
 * receives every other activity result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.userauth.sns.QqLogin;
import com.lenovo.lsf.lenovoid.userauth.sns.WeiboLogin;
import com.lenovo.lsf.lenovoid.userauth.sns.WeiboSsoCallback;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BindThirdActivity extends BaseActivity implements WeiboSsoCallback {
    private TextView tipsView;
    private ImageView iconView;
    private Button actionButton;

    ProgressDialog progressDialog = null;
    /**
     * Base for the bind status page URL built in showBindStatusPage.
     */
    String serverUrl = "https://uss.service.example/";
    /**
     * Holds the app ID from AppConfig; handleBindClick passes it to QqLogin and WeiboLogin.
     */
    String tgt = null;
    String username = null;
    /**
     * Static and null until getScheme first fills it; every check of a result URI calls getScheme
     * first.
     */
    private static String callbackScheme = null;
    private String bindType = null;
    Handler handler = null;
    private SsoHandler ssoHandler = null;
    /**
     * Taken from the "tid" extra and sent with each unbind request.
     */
    private String transactionId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        bindType = intent.getStringExtra("bindType");
        username = intent.getStringExtra("username");
        tgt = AppConfig.getInstance().getAppId();
        transactionId = intent.getStringExtra("tid");
        setContentView(ResourceUtil.getResourceIdRaw(this, "layout",
                "com_lenovo_lsf_activity_bind_third"));
        handler = new BindThirdHandler(this);
    }

    @Override
    public final String getCustomTitle() {
        // Matches are case-insensitive: QQ bound/to-bind give states 1/2 and Weibo bound/to-bind
        // give 3/4. Any other type returns an empty title and leaves the views untouched.
        if ("qqsns_binded".equalsIgnoreCase(bindType)) {
            showBindState(1);
            return getResources().getString(stringInternal("string_qq"));
        } else if ("qqsns_tobind".equalsIgnoreCase(bindType)) {
            showBindState(2);
            return getResources().getString(
                    stringInternal("title_bindthird_qq"));
        } else if ("sina_binded".equalsIgnoreCase(bindType)) {
            showBindState(3);
            return getResources().getString(
                    stringInternal("string_sina_webo"));
        } else if ("sina_tobind".equalsIgnoreCase(bindType)) {
            showBindState(4);
            return getResources().getString(
                    stringInternal("title_bindthird_sina"));
        }
        return "";
    }

    /**
     * The views are looked up on each call. States 1 and 2 keep the layout's default icon, states
     * 3 and 4 set the Weibo icon, and each state wires the button to its party and to "unbind" or
     * "tobind".
     */
    private void showBindState(int operate) {
        tipsView = (TextView) findViewById(ResourceUtil.getResourceIdRaw(this,
                "id", "bindedthird_tips"));
        iconView = (ImageView) findViewById(ResourceUtil.getResourceIdRaw(this,
                "id", "bindedthird_img"));
        actionButton = (Button) findViewById(ResourceUtil.getResourceIdRaw(this,
                "id", "bindedthird_btn"));
        switch (operate) {
        case 1:
            tipsView.setText(getResources().getString(stringInternal("unbindtips_qq")));
            actionButton.setText(getResources().getString(stringInternal("unbind")));
            actionButton.setOnClickListener(
                    new BindThirdClickListener(this,"qqsns","unbind"));
            break;
        case 2:
            tipsView.setText(getResources().getString(
                    stringInternal("tobindtips_qq")));
            actionButton.setText(getResources().getString(
                    stringInternal("string_next_step")));
            actionButton.setOnClickListener(
                    new BindThirdClickListener(this,"qqsns","tobind"));
            break;
        case 3:
            iconView.setImageResource(ResourceUtil.getResourceIdRaw(this,
                    "drawable", "com_lenovo_lsf_bind_sina"));
            tipsView.setText(getResources().getString(
                    stringInternal("unbindtips_sina")));
            actionButton.setText(getResources().getString(
                    stringInternal("unbind")));
            actionButton.setOnClickListener(
                    new BindThirdClickListener(this,"sina","unbind"));
            break;
        case 4:
            iconView.setImageResource(ResourceUtil.getResourceIdRaw(this,
                    "drawable", "com_lenovo_lsf_bind_sina"));
            tipsView.setText(getResources().getString(
                    stringInternal("tobindtips_sina")));
            actionButton.setText(getResources().getString(
                    stringInternal("string_next_step")));
            actionButton.setOnClickListener(
                    new BindThirdClickListener(this,"sina","tobind"));
            break;
        default:
        }
    }

    final void unbind(String partyType) {
        AccountStore.getInstance();
        // The encrypted ticket is read from the "TgtData" secure entry under the current username
        // and sent as (ticket, transaction id, party).
        String encryTgt = AccountStore.getSecureValue(this,
                "TgtData", username);
        UnbindThirdTask task = new UnbindThirdTask(this);
        task.execute(encryTgt, transactionId ,partyType);
    }

    final void bindThirdParty(String partyType) {
        // Binding without the party's client runs on a separate thread so the request stays off
        // the UI thread.
        new ThirdBindRequestThread(this, partyType).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String value = null;
        // Only RESULT_OK is handled. Request code 1 is the status page; any other code is
        // forwarded to the Weibo SSO handler if one has been set.
        if (resultCode == Activity.RESULT_OK) {
            // 1 is the request code of the bind status web page
            if (1 == requestCode) {

                // Makes sure callbackScheme is non-null, because String.startsWith throws on a
                // null argument.
                getScheme();
                Uri uri = data.getData();
                if (uri != null) {
                    value = uri.toString();
                }
                if (value != null && value.startsWith(callbackScheme)) {
                    showResult(value);
                }
                return;
            }
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode,
                        resultCode, data);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A result can arrive through a new intent as well as through onActivityResult; both paths
        // accept only URIs that start with the callback scheme.
        AnalyticsHelper.initTracker(this);
        Uri uri = intent.getData();
        String value = null;
        if (uri != null) {
            value = uri.toString();
        }
        getScheme();
        if (value != null && value.startsWith(callbackScheme)) {

            showResult(value);
        }
        super.onNewIntent(intent);
    }

    private void showResult(String uri) {
        // Drops everything up to the end of the scheme (19 characters). For example the scheme
        // followed by "bind%20ok" leaves "bind%20ok", which decodes to "bind ok".
        String params = uri.substring(uri.indexOf("openapp.lenovoid://")
                + callbackScheme.length());
        try {
            Toast.makeText(this, URLDecoder.decode(params, "UTF-8"),
                    Toast.LENGTH_SHORT).show();
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        // The screen closes even when decoding fails, so one result always ends the flow.
        this.finish();
    }

    private static String getScheme() {
        // Lazy one-time fill of the shared static scheme.
        if (null == callbackScheme) {
            callbackScheme = "openapp.lenovoid://";
        }
        return callbackScheme;

    }

    @Override
    public final void setWeibo(Weibo weibo) {
        // The handler created here is what onActivityResult forwards SSO results to.
        ssoHandler = new SsoHandler(this, weibo);
    }

    @Override
    public final SsoHandler updateTitle() {
        // Returns the handler from setWeibo, or null before it has been called.
        return ssoHandler;
    }

    // Opens the web page that binds the account to a third party.
    static void showBindStatusPage(BindThirdActivity activity, String singleAuth) {
        AccountStore.getInstance();
        // The page URL carries the encrypted ticket, the LSF version (the SDK version when
        // AppConfig is not available), the locale and the singleAuth flag. The log line prints
        // only the base path, without these parameters.
        String encryTgt = AccountStore.getSecureValue(activity, "TgtData", activity.username);
        String version;
        if (AppConfig.isAvailable(activity)) {
            version = DeviceInfo.getLsfVersion(activity);
        } else {
            version = DeviceInfo.getSdkVersion();
        }
        String lang = DeviceInfo.getLocale(activity);
        String url = activity.serverUrl + "wsdk/ssostatussingle.jhtml?ticket=" + encryTgt + "&lsf_version=" + version
                + "&lang=" + lang + "&singleAuth=" + singleAuth;
        Logger.debug("BindThirdActivity", activity.serverUrl + "wsdk/ssostatussingle.jhtml");
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        // Request code 1 matches the branch in onActivityResult that reads the page's result URI.
        activity.startActivityForResult(intent, 1);
    }

    // Unbinds, or binds through the party's client when available and through the web otherwise.
    static void handleBindClick(BindThirdActivity activity, String partyType, String operate) {
        // Any party other than "qqsns" is treated as Weibo. Unbind always goes to unbind, whether
        // or not the SSO client exists; only binding chooses between the SSO client and
        // bindThirdParty.
        if ("qqsns".equalsIgnoreCase(partyType)) {
            AnalyticsHelper.trackSimpleEvent("lenovoid_login", "clk_qq_bind");
            if (DeviceInfo.canQqSsoLogin(activity)) {
                if ("unbind".equalsIgnoreCase(operate)) {
                    activity.unbind(partyType);
                    return;
                }
                new QqLogin(activity, activity.tgt, null, null).bind(activity.username);
                return;
            }
            if ("unbind".equalsIgnoreCase(operate)) {
                activity.unbind(partyType);
                return;
            }
            activity.bindThirdParty("qqsns");
            return;
        }
        AnalyticsHelper.trackSimpleEvent("lenovoid_login", "clk_sina_bind");
        if (DeviceInfo.canWeiboSsoLogin(activity)) {
            if ("unbind".equalsIgnoreCase(operate)) {
                activity.unbind(partyType);
                return;
            }
            new WeiboLogin(activity, activity.tgt, null, null).bind(activity.username);
            return;
        }
        if ("unbind".equalsIgnoreCase(operate)) {
            activity.unbind(partyType);
            return;
        }
        activity.bindThirdParty("sina");
    }
}
