/*
 * Registers a HomeJsInterface with page scripts under the name given here, after the base
 * constructor has enabled JavaScript.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.util.Log;

/**
 * 注册JS接口的WebView
 */
public class HomeWebView extends ConfiguredWebView {
	public HomeWebView(HomeHtmlActivity activity) {
		super(activity);
		Log.d("777", "addJavascriptInterface");
		addJavascriptInterface(new HomeJsInterface(activity, this), "GCHomeAPIForJs");
		
	}
}
