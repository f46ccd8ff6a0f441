package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.account.WebViewActivity;

final class ShowWebViewRunnable implements Runnable {
	final Context context;
	final String url;

	ShowWebViewRunnable(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	/**
	 * Opens WebViewActivity with the page passed under the "url" extra.
	 */
	public final void run() {
		Intent intent = new Intent();
		intent.setClass(this.context, WebViewActivity.class);
		intent.putExtra("url", this.url);
		this.context.startActivity(intent);
	}
}
