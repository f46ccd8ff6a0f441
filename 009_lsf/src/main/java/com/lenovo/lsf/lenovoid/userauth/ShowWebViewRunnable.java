package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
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
	 * Opens WebViewActivity with the page passed under the "url" extra, in a new task when the
	 * context is not an Activity.
	 */
	public final void run() {
		Intent intent = new Intent();
		intent.setClass(this.context, WebViewActivity.class);
		if (!(this.context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("url", this.url);
		this.context.startActivity(intent);
	}
}
