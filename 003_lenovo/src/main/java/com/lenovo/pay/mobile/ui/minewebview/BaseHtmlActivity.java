/*
 * Builds the shared page screen: onCreate inflates the layout by name lookup, wires the back,
 * close and browser buttons, then asks the subclass for a web view and places it in the frame
 * container. Loading and error states are driven by HtmlActivityHandler messages, so
 * requestShowLoading and postShowEmptyView can be called from web view callbacks and the view
 * changes run later on the handler's thread. The loading and error panels come from ViewStubs that
 * are inflated once on first use and afterwards only toggled. Back navigation walks the page
 * history before leaving the screen, and onDestroy tears the web view down.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.pay.mobile.utils.ResourceProxy;

/**
 * 网页前终端Activity基类
 * */
public abstract class BaseHtmlActivity extends Activity implements OnClickListener {

	/**
	 * Address of the page loaded at creation; the subclass sets it in createWebView, and both the
	 * browser button and the retry click reuse it.
	 */
	protected String url;

	// 加载动画ViewStub
	private ViewStub loadingStub;

	// 错误提示内容ViewStub
	private ViewStub emptyStub;

	// webview外层容器，添加webview
	private FrameLayout webViewContainer;

	// back-navigation
	private TextView backButton;

	// close
    private TextView closeButton;

	// 用浏览器打开
	protected TextView browserButton;

	// 浏览器按钮和返回按钮的分割线
	protected View browserGap;

	// 显示加载动画的ViewGroup
	private LinearLayout loadingView;

	// 错误提示内容
	private LinearLayout emptyView;

	/**
	 * Package-private so EmptyViewClickListener can reload it; it holds whatever createWebView
	 * returned, which may be null.
	 */
	WebView webView;

	/**
	 * The subclass fills these from the launching intent; BaseWebViewClient reads them through the
	 * getters when it builds the activity result.
	 */
	protected String tradeNo, merchantOrderId, merchantId;

	private String logTag = BaseHtmlActivity.class.getSimpleName();

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceProxy.getResource(this, "layout", "base_html_layout"));

		loadingStub = (ViewStub) findViewById(ResourceProxy.getResource(this, "id", "loading_view_stub"));

		emptyStub = (ViewStub) findViewById(ResourceProxy.getResource(this, "id", "gw_empty_stub"));

		webViewContainer = (FrameLayout) findViewById(ResourceProxy.getResource(this, "id", "base_html_web_view_frame_layout"));
		backButton = (TextView) findViewById(ResourceProxy.getResource(this, "id", "base_webview_back"));
		closeButton = (TextView) findViewById(ResourceProxy.getResource(this, "id", "base_webview_close"));
		browserButton = (TextView) findViewById(ResourceProxy.getResource(this, "id", "base_webview_browser"));
		browserGap = findViewById(ResourceProxy.getResource(this, "id", "base_webview_browser_gap"));

		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		browserButton.setOnClickListener(this);

		// The handler must exist before requestShowLoading posts to it, or that call would
		// dereference null.
		initHandler();
		// The message is only queued, so showLoading runs after onCreate has returned.
		requestShowLoading();
		// The subclass may return null, for example when no address was given; then nothing is
		// added to the container and only the loading panel shows.
		webView = createWebView();
		Log.d(logTag, "onCreate >> webView : " + webView);
		int ccccc = this.hashCode();
		Log.d("hashCode", "webwiew activity hashCode==" + ccccc);
		if (null != webView) {
			webViewContainer.addView(webView);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops loading and detaches the client before destroy; nulling the field makes later key
		// and click handlers take their no-view branches.
		if (webView != null) {
			webView.stopLoading();
			webView.clearCache(false);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	protected abstract void setLoading(boolean isLoading);

	protected abstract ConfiguredWebView createWebView();

	/**
	 * The back key first walks the page history; only with no view or no history does the default
	 * activity handling run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared with ids looked up by resource name, because the layout is resolved by
		// name rather than by generated constants.
		int id = v.getId();
		if (id == ResourceProxy.getResource(this, "id", "base_webview_back")) {
			if (null != webView && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if (id == ResourceProxy.getResource(this, "id", "base_webview_close")) {
		    finish();
		} else if (id == ResourceProxy.getResource(this, "id", "base_webview_browser")) {
			openInBrowser(this, url);
		}
	}

	/**
	 * Null or empty addresses are ignored; otherwise the address goes to whatever app handles
	 * ACTION_VIEW for it.
	 */
	private void openInBrowser(Context cxt, String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			cxt.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	private void initHandler() {
		handler = new HtmlActivityHandler(this);
	}

	/**
	 * The first call only inflates the stub; later calls toggle the inflated panel and skip the
	 * change when it already has the wanted state.
	 */
	final void showLoading() {
		if (loadingView != null) {
			if (loadingView.getVisibility() != View.VISIBLE) {
				loadingView.setVisibility(View.VISIBLE);

			}
		} else if (null != loadingStub) {
			loadingView = (LinearLayout) loadingStub.inflate();

		}
	}

	final void hideLoading() {
		if (loadingView != null) {
			if (loadingView.getVisibility() != View.GONE) {
				loadingView.setVisibility(View.GONE);
			}
		} else if (null != loadingStub) {
			loadingView = (LinearLayout) loadingStub.inflate();

		}
	}

	/**
	 * Does nothing if the error panel was never inflated.
	 */
	final void hideEmptyView() {
		if (emptyView != null && emptyView.getVisibility() != View.GONE) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts a message instead of touching views, so callers on any thread reach the view code on
	 * the handler's thread.
	 */
	public void requestShowLoading() {
		handler.obtainMessage(HtmlActivityHandler.CMD_SHOW_LOADING).sendToTarget();
	}

	/**
	 * The client travels in msg.obj so that the retry listener can clear that same client's error
	 * flag.
	 */
	public void postShowEmptyView(BaseWebViewClient baseWebViewClient) {
		Message msg = handler.obtainMessage(HtmlActivityHandler.CMD_SHOW_EMPTY_VIEW);
		msg.obj = baseWebViewClient;
		msg.sendToTarget();
	}

	/**
	 * 显示空页面
	 * 
	 * @param baseWebViewClient
	 */
	public void showEmptyView(BaseWebViewClient baseWebViewClient) {

		// The loading panel is hidden first, so the error panel never shows on top of it.
		if (loadingView != null && loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
		}
		Log.d(logTag, "handlerShowAllEmptyView >> webViewclient : " + baseWebViewClient + " ; mEmptyView : " + emptyView + " ; mEmptyViewStub : " + emptyStub);
		// The first error inflates the stub and forces it visible; later errors reuse the same
		// panel.
		if (null != emptyView) {
			if (emptyView.getVisibility() != View.VISIBLE) {
				emptyView.setVisibility(View.VISIBLE);
			}
		} else if (null != emptyStub) {
			emptyView = (LinearLayout) emptyStub.inflate();
			emptyView.setVisibility(View.VISIBLE);

		}
		// Always shows the network-error content; -1 means no override string, so the icon and
		// text come from the NetError branch.
		setEmptyViewContent(emptyView, "NetError", -1);
		if (emptyView != null) {
			// Each error installs a fresh listener, which binds the retry to the client that
			// reported this error.
			emptyView.setOnClickListener(new EmptyViewClickListener(this, baseWebViewClient));

		}
	}

	/**
	 * 设置错误页面显示内容
	 * 
	 * @param emptyViewl
	 * @param msgType
	 * @param stringId
	 */
	public void setEmptyViewContent(View emptyViewl, String msgType, int stringId) {
		// Both ids start at -1 and keep that value for any msgType other than NetError or NoData.
		int iconId = -1, stringIds = -1;
		ImageView mViewImage = null;
		TextView mViewTitle = null;
		TextView refush = null;
		if (emptyViewl != null) {
			mViewImage = (ImageView) emptyViewl.findViewById(ResourceProxy.getResource(this, "id", "gw_empty_icon"));
			mViewTitle = (TextView) emptyViewl.findViewById(ResourceProxy.getResource(this, "id", "gw_empty_des"));
			refush = (TextView) emptyViewl.findViewById(ResourceProxy.getResource(this, "id", "gw_empty_refush"));
		}

		// NetError shows the refresh text; NoData hides it but keeps its space, because INVISIBLE
		// is used, not GONE.
		if ("NetError".equals(msgType)) {
			iconId = ResourceProxy.getResource(this, "drawable", "gw_emtpy_network");
			stringIds = ResourceProxy.getResource(this, "string", "gw_empty_network");
			if (null != refush) {
				refush.setVisibility(View.VISIBLE);
			}
		} else if ("NoData".equals(msgType)) {
			iconId = ResourceProxy.getResource(this, "drawable", "gw_empty_no_data");
			stringIds = ResourceProxy.getResource(this, "string", "gw_empty_no_data");
			if (null != refush) {
				refush.setVisibility(View.INVISIBLE);
			}
		}
		if (null != mViewImage) {
			mViewImage.setImageResource(iconId);
		}
		if (null != mViewTitle) {
			// A caller-given string id wins over the type's default; for example (view,
			// "NetError", -1) shows the network string.
			mViewTitle.setText(stringId != -1 ? stringId : stringIds);
		}

	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public interface OnClickEmptyViewListener {
		void onClick();
	}
}
