/*
 * Shows a terms-of-service or privacy page in a WebView with scripts, storage and file access
 * turned off. onCreate picks the page type from the intent, sets the matching title and then
 * starts a ServiceProtocolLoadTask, keeping it in a field so onDestroy can cancel it. The static
 * helpers take the activity as an argument and expose its WebView, its single WebViewClient and
 * the task field. buildProtocolUrl derives the page address from the device locale and the chosen
 * page type.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class ServiceProtocolActivity extends BaseActivity implements View.OnClickListener {
	
	public String url;
	public ImageView backView;
	public WebView webView;
	/**
	 * Holds "protocol" or "privacy" as set in onCreate; both the title switch and buildProtocolUrl
	 * branch on it.
	 */
	public String protocolType;
	public TextView titleView;
	public String region;
	public String country;
	/**
	 * Locale string split on "-", kept as activity state by buildProtocolUrl.
	 */
	public String[] split;
	public ServiceProtocolLoadTask task;
	/**
	 * One client instance is created with the activity and returned by getWebViewClient on every
	 * call.
	 */
	public final WebViewClient webViewClient = new ServiceProtocolWebViewClient(this);
	
	// Builds the localized URL of the terms or privacy page from the device language.
	public static String buildProtocolUrl(ServiceProtocolActivity activity) {
		// This default from getUssUrl is kept only when protocolType matches neither case of the
		// switch below.
		activity.url = UssDataHelper.getUssUrl(activity);
		String langauage = DeviceInfo2.getLocale(activity.getApplicationContext());
		String logstr = "ServiceProtocolActivity:language--" + langauage;
		if(Logger.debugEnabled)
		{	
			Logger.debug("AccountSdk", logstr);
		}
		
		// Splitting "en-US" gives ["en", "US"]; a tag with no dash gives a single element and
		// takes the else branch.
		activity.split = langauage.split("-");
		
		logstr = "ServiceProtocolActivity:split length:" + activity.split.length;
		if(Logger.debugEnabled)
		{	
			Logger.debug("AccountSdk", logstr);
		}
		
		if (activity.split.length > 1) {
			// get city from device language.
			activity.region = activity.split[0].toLowerCase();
			activity.country = activity.split[1];
			// "zh-CN" maps to plain "zh". Every other pair keeps language and country joined by a
			// dash, so "EN-US" becomes "en-US", because only the language part is lowercased.
			if ("zh".equals(activity.region) && "CN".equals(activity.country)) {
				activity.region = "zh" ;
			} else {
				activity.region = activity.region + "-" + activity.country;
			}
			
			logstr = "ServiceProtocolActivity:city--" + activity.region;
			Logger.debug("ServiceProtocolActivity", logstr);
			
		} else {
			// A locale with no dash, such as "fr", falls back to the "us" page.
			activity.region = "us";
		}

		// protocolType must be set before this call, since switching on a null String throws
		// NullPointerException.
		switch (activity.protocolType) {
		case "protocol":
			activity.url = "https://passport.vendor.example/staticid/"+ activity.region + "/rule.html";
			break;
		case "privacy":
			activity.url = "https://passport.vendor.example/staticid/"+ activity.region + "/privacy.html";
		default:
			break;
		}
		Logger.info("ServiceProtocolActivity", activity.url);
		return activity.url;
	}
	
	public static ServiceProtocolLoadTask setLoadTask(ServiceProtocolActivity activity, ServiceProtocolLoadTask task) {
		activity.task = task;
		return task;
	}
	
	public static WebViewClient getWebViewClient(ServiceProtocolActivity activity) {
		return activity.webViewClient;
	}
	
	public static WebView getWebView(ServiceProtocolActivity activity) {
		return activity.webView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UssDataHelper.getResourceId(this, "layout", "activity_serviceprotocol"));
		// Any non-null "protocol" extra, whatever its value, selects the terms page; if the extra
		// is absent, the privacy page is chosen.
		protocolType = getIntent().getStringExtra("protocol") == null ? "privacy" : "protocol";
		webView = (WebView) findViewById(UssDataHelper.getResourceIdRaw(this,"id", "webview"));
		backView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "title_back"));
		backView.setOnClickListener(this);
		
		// The page is shown as static content: scripts, saved passwords, file-URL access and DOM,
		// database and app-cache storage are all disabled.
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(false);  
		webSetting.setSavePassword(false);  
		webSetting.setAllowFileAccess(false);  
		webSetting.setAllowFileAccessFromFileURLs(false);  
		webSetting.setAllowUniversalAccessFromFileURLs(false);  
		webSetting.setUseWideViewPort(false);  
		webSetting.setLoadWithOverviewMode(false);  
		webSetting.setDomStorageEnabled(false);  
		webSetting.setDatabaseEnabled(false);  
		webSetting.setAppCacheEnabled(false);  
		webSetting.setAllowFileAccess(false);
		titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_item_title"));
		switch (protocolType) {
		case "protocol":
			titleView.setText(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
			break;
		case "privacy":
			titleView.setText(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
			break;
		default:
			break;
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// The load task starts only after the WebView, its settings and the title are in place.
		task = new ServiceProtocolLoadTask(this);
		task.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == UssDataHelper.getResourceIdRaw(this, "id", "title_back")) {
			finish();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a task that is still running and drops the reference, so a later onDestroy finds
		// nothing to cancel.
		if(task != null) {
			if(!task.isCancelled())
				task.cancel(true);
			task = null;
		}
	}
	

	@Override
	public String getCustomTitle() {
		return null;
	}
}
