/*
 * Full-screen dialog that builds its layout in code and loads the given URL in a
 * JavaScript-enabled WebView. It relies on TenPayWebViewClient to close it and report the result
 * through the listener. The listener, spinner and activity are package-visible so the client can
 * reach them. Back key presses step through the WebView history before cancelling.
 */
package com.lenovo.lsf.pay.plugin.tenpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.StatusBarUtil;

/***
 * 输入支付密码webview
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class TenPayWebViewDialog extends Dialog {
	private WebView webView;
	private String url;
	private String returnUrl;
	TenPayDialogListener listener;
	private Context context;
	ProgressDialog loadingDialog;
	Activity activity;
	
	/**
	 * The Activity is kept both as context and as activity. The URL is only loaded when onCreate
	 * runs, on the first show.
	 */
	public TenPayWebViewDialog(Activity context, String url){
		// platform theme resource id
		super(context,16973836);
		this.context=context;
        this.activity = context;
		this.url=url;
	}
	

	public String getReturnUrl() {
		return returnUrl;
	}


	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}


	public void setListener(TenPayDialogListener listener) {
		this.listener = listener;
	}


	/**
	 * Builds the spinner only if none exists. onCreate is its only caller.
	 */
	private void initLoadingDialog() {
		if(loadingDialog == null){
			loadingDialog = new ProgressDialog(activity);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	loadingDialog.setMessage(activity.getResources().getString(ResourceUtil.getStringId(this.context,"com_lenovo_lsf_pay_tenpay_loading_text")));

	    	loadingDialog.setIndeterminate(false);
	    	// The user cannot close the spinner. It closes on page finish, on a load error, or
	    	// when this dialog is dismissed.
	    	loadingDialog.setCancelable(false);
	    	loadingDialog.setCanceledOnTouchOutside(false);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({"InlinedApi", "NewApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On KitKat and later the bars are made translucent and the root layout fits system
		// windows, so the page is padded clear of the status and navigation bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			StatusBarUtil util = StatusBarUtil.getInstance();
			util.setupWindow(win,true);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 方法在setContentView之前
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			relativeLayout.setFitsSystemWindows(true);
		}
		relativeLayout.setLayoutParams(frameLp);

		webView = new WebView(activity);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// With no cache, each load goes to the network. Wide viewport with overview mode scales
		// the page to the screen width.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		relativeLayout.addView(webView);
		addContentView(relativeLayout, frameLp);


		webView.loadUrl(url);

		// The spinner exists before the client is attached, so the client's page callbacks can
		// show and hide it.
		initLoadingDialog();
		webView.setWebViewClient(new TenPayWebViewClient(this));
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getUrl can be null before any page has loaded, hence the null check below.
		String url1 = webView.getUrl(); 
		Logger.error("onKeyDown curr url:"+url1);
		// For the back key, take history [pay page, login.x]: one step back exists, two do not,
		// and the URL contains login., so the listener gets cancel instead of the dialog going
		// back. Otherwise the key goes back when possible and is consumed, or cancels when there
		// is no history. Both cancel paths fall through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBackOrForward(-1) && !webView.canGoBackOrForward(-2) && url1 != null && url1.contains("login.")){
				if(listener != null){
					listener.onCancel();
				}
			}else if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}else{
				if(listener != null){
					listener.onCancel();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dismiss() {
		// The spinner is a separate window, so it is closed here as well. The client relies on
		// this when it dismisses the dialog.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		super.dismiss();
	}
}
