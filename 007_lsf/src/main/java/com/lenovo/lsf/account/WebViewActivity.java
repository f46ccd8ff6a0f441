/*
 * Shows one web page in a WebView under a custom title bar, loading the address passed in the
 * launching intent's "url" extra. The WebViewClient keeps same-site navigation in the view, sends
 * other links to an outside app, and shows or hides a loading panel. onReceivedError and the
 * WebChromeClient share the onReceivedError flag to switch between the page and an error panel.
 * Two JavaScript bridge objects let the page close the screen. One of them also reports an
 * authorization result through a static callback set with setCallBack, and onDestroy reports a
 * failure if the screen closes while that callback is still set.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Reader;
import java.io.StringReader;

public class WebViewActivity extends Activity implements View.OnClickListener {
    
    private static final String TAG = "WebViewActivity";
    
    private LinearLayout mProgressLayout;
    private LinearLayout mErrorLayout;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mErrorRefresh;
    private String url;

    private TextView mTitleText;
    private ImageButton mTitleBack;
    /**
     * While true, onPageStarted stops each new load and onProgressChanged shows the error panel
     * past 60%. It is cleared only when progress reaches 100.
     */
    private boolean onReceivedError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 自定义标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // requestWindowFeature has to run before setContentView, or the platform throws;
        // setFeatureInt then puts the title layout in place once the content exists.
        setContentView(PsLoginActivity.getIdentifier(this, "layout", "webview"));
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                PsLoginActivity.getIdentifier(this, "layout", "title"));
        
        // Read once; shouldOverrideUrlLoading compares every navigation against this address, so
        // it decides which site stays inside the view.
        this.url = getIntent().getStringExtra("url");
        initViews();
    }

    private void initViews() {
        // Every view is found through an id that PsLoginActivity.getIdentifier returns for a type
        // and a name, not through generated constants. Both title views act as Back in onClick.
        mTitleBack = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_back"));
        mTitleBack.setOnClickListener(this);
        mTitleText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_text"));
        mTitleText.setOnClickListener(this);
        mProgressLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", 
                "progressBar_layout"));
        mErrorLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", 
                "error_layout"));
        mProgressBar = (ProgressBar) findViewById(PsLoginActivity.getIdentifier(this, "id", 
                "progressBar"));
        mErrorRefresh = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", 
                "error_refresh"));
        mErrorRefresh.setOnClickListener(this);
        mWebView = (WebView) findViewById(PsLoginActivity.getIdentifier(this, "id", 
                "webview"));
        
        // The clients are attached before loadUrl so that the first load already drives the
        // loading and error panels.
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
       // Script is enabled for these bridges. Both objects offer finishActivity, finishChangeUn,
       // finishChangePwd and finishAndRefreshTgt; only the second adds clearHistory and
       // getUSTbyUserAuthorize.
       mWebView.addJavascriptInterface(new JsProcessClass(), "JsMethodForAndroid"); 
        mWebView.addJavascriptInterface(new LenovoID(), "LenovoID");
        mWebView.loadUrl(url);
    }
    
    /**
     * Static, so one value is shared across instances and outlives any single screen. It is set to
     * null once a result is delivered, so that onDestroy does not send a second one.
     */
    private static OldPsAuthenServiceL.OnAuthenListener callBack;
    
    public static void setCallBack(OldPsAuthenServiceL.OnAuthenListener backBack){
        callBack = backBack;
    }
    
    private WebViewClient webViewClient = new WebViewClient() {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	Log.d(TAG, "HHHHHHHHHHH shouldOverrideUrlLoading : url = " + url);
        	// Only the site that the screen opened stays in this view, with its native methods;
        	// a link or redirect to another site goes to the browser.
        	Uri to = Uri.parse(url), from = Uri.parse(WebViewActivity.this.url);
        	// Ports are compared as written. A URL with no port gives -1, so it does not match the
        	// same host with an explicit 443, and that link goes to the browser.
        	if (TextUtils.equals(to.getScheme(), from.getScheme()) && TextUtils.equals(to.getHost(), from.getHost())
        			&& to.getPort() == from.getPort()) {
                // Returning true below means the view does not load the URL itself, so the
                // same-site case loads it explicitly here.
                view.loadUrl(url);
        	} else {
        		try {
        			// This throws when no installed app handles the URI, for example one with an
        			// unknown scheme; the toast reports that instead of crashing.
        			startActivity(new Intent(Intent.ACTION_VIEW, to));
        		} catch (Exception e) {
        			Toast.makeText(WebViewActivity.this, PsLoginActivity.getIdentifier(WebViewActivity.this, "string",
        					"open_browser_error"), Toast.LENGTH_LONG).show();
        		}
        	}
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	Log.d(TAG, "HHHHHHHHHHH onPageStarted : " + url);
        	// After an error, any new page start is halted at once, so the failed content is not
        	// shown again until onProgressChanged clears the flag.
        	if (onReceivedError) {
        		view.stopLoading();
        		return;
        	}
        	
        	mProgressLayout.setVisibility(View.VISIBLE);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	Log.d(TAG, "HHHHHHHHHHH onPageFinished : " + url);
        	// This runs on every finish, failed loads included, so the loading panel never stays
        	// up. Focus moves to the page for keyboard input.
        	mProgressLayout.setVisibility(View.GONE);
        	mWebView.requestFocus();
        }
        
        @Override
    	public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
    		Log.d(TAG, "HHHHHH onReceivedError : errorCode = " + errorCode);
    		Log.d(TAG, "HHHHHH onReceivedError : description = " + description);
    		Log.d(TAG, "HHHHHH onReceivedError : failingUrl = " + failingUrl);
    		onReceivedError = true;
    		// 显示错误的layout，隐藏网页
    		mErrorLayout.setVisibility(View.VISIBLE);
    		mWebView.setVisibility(View.GONE);
        }
        
        // 证书错误时取消加载
        @Override
    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    		Log.d(TAG, "HHHHHHHHHHH onReceivedSslError : " + error);
            handler.cancel();
        }
    };
    
    private WebChromeClient webChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int newProgress) {
        	Log.d(TAG, "HHHHHHHHHHH onProgressChanged : newProgress : " + newProgress);
            mProgressBar.setProgress(newProgress);
            // 进度超过60时，根据是否出错切换网页或错误页面
            if (newProgress > 60) {
            	Log.d(TAG, "HHHHHHHHHHH onProgressChanged : onReceivedError = " + onReceivedError);
            	if (onReceivedError) {
            		// Example: an error during a load shows the error panel from 61% on, and it
            		// stays at 100% too. At 100 the flag resets, so the next load, such as a
            		// refresh, shows the page again.
            		if (newProgress >= 100) {
            			onReceivedError = false;
            		}
            		mWebView.setVisibility(View.GONE);
            		mErrorLayout.setVisibility(View.VISIBLE);
            	} else {
            		mWebView.setVisibility(View.VISIBLE);
            		mErrorLayout.setVisibility(View.GONE);
            	}
            }
        }
       
    };
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Adds one item with group 1 and id 1. onOptionsItemSelected reloads for any item without
        // checking its id.
        menu.add(1, 1, 0, 
                PsLoginActivity.getIdentifier(this, "string", "webview_refresh"));
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mWebView.reload();
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Bridge reached from page script as "LenovoID". Every method except clearHistory ends the
     * activity.
     */
    private class LenovoID {
        @JavascriptInterface
        public void finishActivity() {
        	finish();
        }
        
        @JavascriptInterface
        public void finishChangeUn(String username ){
        	Log.d(TAG, "HHHHHHHHHHH finishChangeUn: username===" + username);
        	// Shows the string the page passed, then closes the screen.
        	Toast.makeText(WebViewActivity.this, username, Toast.LENGTH_LONG).show();
            finish();
        }
        
        @JavascriptInterface
        public void finishChangePwd(String password ){
        	Log.d(TAG, "HHHHHHHHHHH finishChangePwd");
        	Toast.makeText(WebViewActivity.this, password, Toast.LENGTH_LONG).show();
            finish();
        }
        
        @JavascriptInterface
        public void finishAndRefreshTgt() {
        	finish();
        }

        @JavascriptInterface
        public void clearHistory(){
            Log.i("111","clear!!!!");
            // Bridge calls come on the WebView's own thread; the view is used on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.clearHistory();
                }
            });
        }
        
        @JavascriptInterface
        public void getUSTbyUserAuthorize(String teg, String xml){
            
            Log.i("LenovoID:", "授权页面：：：" + xml);
            Reader xmlr = new StringReader(xml);
            
            // A teg of "1" means success: the XML is parsed as granted data and passed with true.
            // Any other value parses it as a fault and passes false with the fault code.
            if ("1".equalsIgnoreCase(teg)) {
                
                String st = PsXmlDataToolkit.parseSTData(xmlr);
                Log.i("LenovoID:", "permissionRes:"+st);
                callBack.onFinished(true, st);
                // Cleared before finish so that onDestroy sees no pending caller and does not
                // report a failure after this result.
                callBack = null;
                finish();
            } else {
                String code = PsXmlDataToolkit.parseFault(WebViewActivity.this,xmlr);
                callBack.onFinished(false, code);
                callBack = null;
                Log.i("LenovoID:", "permissionRes:"+code);
                finish();
            }
            
        }
    }
    
    /**
     * Bridge reached from page script as "JsMethodForAndroid". It has the same closing methods as
     * the other bridge, but no history clearing and no authorization.
     */
    private class JsProcessClass {
    	@JavascriptInterface
    	public void finishActivity() {
        	finish();
        }
        @JavascriptInterface
        public void finishChangeUn(String username ){
        	Log.d(TAG, "HHHHHHHHHHH finishChangeUn: username===" + username);
        	Toast.makeText(WebViewActivity.this, username, Toast.LENGTH_LONG).show();
            finish();
        }
        
        @JavascriptInterface
        public void finishChangePwd(String password ){
        	Log.d(TAG, "HHHHHHHHHHH finishChangePwd");
        	Toast.makeText(WebViewActivity.this, password, Toast.LENGTH_LONG).show();
            finish();
        }
        
        @JavascriptInterface
        public void finishAndRefreshTgt() {
        	finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; only at its start does the activity close,
        // which leads to onDestroy.
        if(mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // A consent page closed without an answer tells its caller, which waits for one.
        if (isFinishing() && callBack != null) {
            // A closed screen counts as a failure with a null code, so the waiting caller still
            // gets exactly one answer.
            callBack.onFinished(false, null);
            callBack = null;
        }
 		// The field is set to null after destroy, so the null check in onBackPressed treats the
 		// view as gone.
 		mWebView.destroy();
 		mWebView = null;		
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on each click. The title back button and the title text both
        // behave like the Back key.
        if (id == PsLoginActivity.getIdentifier(this, "id", "error_refresh")) {
            mWebView.reload();
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "title_back")
                || id == PsLoginActivity.getIdentifier(this, "id", "title_text")) {
            onBackPressed();
        }
    }
    
}
