/*
 * Retry action for the error panel: it clears the reporting client's error flag, queues the
 * loading panel, hides the error panel, and reloads the activity's stored address into the base
 * web view field.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.view.View;
import android.view.View.OnClickListener;

/**
	 * 点击重新加载按钮事件监听器
	 * 
	 */
	class EmptyViewClickListener implements OnClickListener {
		private final BaseHtmlActivity activity;
		private final BaseWebViewClient baseWebViewClient;

		EmptyViewClickListener(BaseHtmlActivity activity, BaseWebViewClient baseWebViewClient) {
			this.activity = activity;
			this.baseWebViewClient = baseWebViewClient;
		}

		@Override
		public void onClick(View v) {
			baseWebViewClient.resetError();
			activity.requestShowLoading();
			activity.hideEmptyView();
			activity.setLoading(false);
			activity.webView.loadUrl(activity.url);

		}
	}
