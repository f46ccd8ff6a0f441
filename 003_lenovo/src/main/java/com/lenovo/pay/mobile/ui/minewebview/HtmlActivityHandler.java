/*
 * Runs the activity's loading and error-panel changes on the thread of the looper it is bound to,
 * so web view callbacks can request them by message. Each command code maps to one activity
 * method; the show-error command carries the reporting client in msg.obj.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.os.Handler;
import android.os.Message;

/**
 * BaseHtmlActivity界面消息处理
 * */
class HtmlActivityHandler extends Handler {
	static final int CMD_SHOW_LOADING = 100;
	static final int CMD_HIDE_LOADING = 101;
	static final int CMD_HIDE_EMPTY_VIEW = 102;
	static final int CMD_SHOW_EMPTY_VIEW = 103;

	final BaseHtmlActivity activity;

	HtmlActivityHandler(BaseHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case CMD_SHOW_LOADING:
			activity.showLoading();
			break;

		case CMD_HIDE_LOADING:
			activity.hideLoading();
			break;

		case CMD_HIDE_EMPTY_VIEW:
			activity.hideEmptyView();
			break;

		case CMD_SHOW_EMPTY_VIEW:
			BaseWebViewClient baseWebViewClient = (BaseWebViewClient) msg.obj;
			activity.showEmptyView(baseWebViewClient);
			break;
		}
	}
}
