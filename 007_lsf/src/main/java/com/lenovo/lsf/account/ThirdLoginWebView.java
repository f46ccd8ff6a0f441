/*
 * Hosts a WebView for a third-party login page whose URL arrives in the "url" intent extra. A
 * WebViewClient keeps http pages inside the view and turns WTAI make-call links into tel: intents.
 * Other schemes are handed to another app and this activity closes. A progress layout is shown
 * while a page loads and hidden when it finishes, and SSL errors cancel the load. Layouts, ids and
 * strings are looked up by name at run time through PsLoginActivity.getIdentifier, and resume and
 * pause are reported to the analytics tracker.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

public class ThirdLoginWebView extends Activity {
	private WebView mWebView;
	private LinearLayout progressBarLayout;

	private String url = null;

	private static final String TAG = "ThirdLoginWebView";

	static final String SCHEME_WTAI = "wtai://wp/";
	static final String SCHEME_WTAI_MC = SCHEME_WTAI + "mc;";
	static final String SCHEME_WTAI_SD = SCHEME_WTAI + "sd;";
	static final String SCHEME_WTAI_AP = SCHEME_WTAI + "ap;";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// requestWindowFeature must run before setContentView or Android throws, and the custom
		// title layout can only be set after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(PsLoginActivity.getIdentifier(this, "layout", "webview"));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, PsLoginActivity.getIdentifier(this, "layout", "title"));

		
		mWebView = (WebView) findViewById(PsLoginActivity.getIdentifier(this, "id", "webview"));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		mWebView.requestFocus();
		mWebView.setWebViewClient(mWebViewClient);

		Intent intent = getIntent();
		this.url = intent.getStringExtra("url");
		progressBarLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "progressBar_layout"));
		
		WebView.enablePlatformNotifications();

		mWebView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().trackResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.getInstance().trackPause(this);
	}
	
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(1, 1, 0, PsLoginActivity.getIdentifier(this, "string", "webview_refresh"));
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Any selected item reloads the page; onCreateOptionsMenu adds only the refresh item.
    	mWebView.reload();
        return super.onOptionsItemSelected(item);
    }
    
	private final WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        Log.d(TAG, "HHHHHHHHHHH shouldOverrideUrlLoading");
			try {
				// Returning true for a null URL consumes the navigation, so nothing loads.
				if (url == null) {
					return true;
				}
				// WTAI "make call" links are dialed; the other WTAI functions are left to the WebView
				if (url.startsWith(SCHEME_WTAI)) {
					if (url.startsWith(SCHEME_WTAI_MC)) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(WebView.SCHEME_TEL
										+ url.substring(SCHEME_WTAI_MC
												.length())));
						startActivity(intent);
						
						return true;
					} else if (url.startsWith(SCHEME_WTAI_SD)) {
						return false;
					} else if (url.startsWith(SCHEME_WTAI_AP)) {
						return false;
					}
				}

				// Any non-http scheme is opened by another app and this activity closes. "https"
				// also starts with "http", so those pages stay in the view.
				if (!url.startsWith("http")) {
					Intent i = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(i);
					finish();
					
					return true;
				}
			} catch (Exception e) {
			}

			// If starting an intent throws, the exception is swallowed and the URL falls through
			// to here, so it is loaded inside the WebView instead.
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        Log.d(TAG, "HHHHHHHHHHH onPageStarted");
			progressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
	        Log.d(TAG, "HHHHHHHHHHH onPageFinished");
			progressBarLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.requestFocus();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	        Log.d(TAG, "HHHHHHHHHHH onReceivedSslError");
			// Cancelling stops the page load on any certificate problem rather than proceeding.
			handler.cancel();
		}
	};

	@Override
	protected void onDestroy() {
		// The view is destroyed before super.onDestroy and must not be touched afterwards.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.destroy();

		super.onDestroy();
	}
}
