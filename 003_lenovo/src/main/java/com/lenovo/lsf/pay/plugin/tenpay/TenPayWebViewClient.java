/*
 * Drives the payment dialog from WebView events. It shows a spinner while pages load and watches
 * for a redirect to the app's server address. That redirect closes the dialog and reports success
 * or failure to the listener. Load errors close the spinner and pass the error description on.
 */
package com.lenovo.lsf.pay.plugin.tenpay;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ToolUtils2;

/***
 * 输入支付密码WebView Client
 *
 */
class TenPayWebViewClient extends WebViewClient {

	final TenPayWebViewDialog dialog;

    TenPayWebViewClient(TenPayWebViewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.error("TenPayWebViewDialog","WebViewClient onPageFinished");
		if(dialog.loadingDialog != null){
			dialog.loadingDialog.dismiss();
		}
		super.onPageFinished(view, url);
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (dialog.loadingDialog != null) {
			dialog.loadingDialog.show();
		}
		super.onPageStarted(view, url, favicon);
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Logger.error("TenPayWebViewDialog","url "+url);
		// A URL under the server address ends the flow. pay_result=0 anywhere in it means success;
		// any other URL under that address means failure. The listener is not null-checked here,
		// so it must be set before this point.
		if (url.startsWith(ToolUtils2.getServerAddress(dialog.activity))) {
			if(url.contains("pay_result=0")){
				dialog.dismiss();
				dialog.listener.onSuccess();
			}else{
				dialog.dismiss();
				dialog.listener.onFailure();
			}
			webView.stopLoading();
			// Clearing the reference stops later onPageStarted calls from showing a spinner.
			// dialog.dismiss above has already closed it.
			dialog.loadingDialog = null;
		}
		return super.shouldOverrideUrlLoading(webView, url);
	}
	
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Logger.error("TenPayWebViewDialog","onReceivedError");
		if(dialog.loadingDialog != null){
			dialog.loadingDialog.dismiss();
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Unlike the redirect path, this path tolerates a missing listener.
		if(dialog.listener != null){
			dialog.listener.onError(description);
		}
	}
}
