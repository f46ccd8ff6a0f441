/*
 * WebChromeClient subclass that only keeps the activity it was created with and overrides no
 * callbacks.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.webkit.WebChromeClient;

/**
 * 网页前终端WebChrome Client基类
 */
public class BaseChromeClient extends WebChromeClient {
	private BaseHtmlActivity activity;

	public BaseChromeClient(BaseHtmlActivity activity) {
		this.activity = activity;
	}
}
